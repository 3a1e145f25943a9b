/*
 * Base for store screens that run in-app purchases through the profile manager and react to the
 * PurchaseListener callbacks. Selecting a row either starts watch-to-earn or records a CLICK_BUY
 * flow and calls purchaseItem with this fragment as the listener. The callbacks then show progress
 * or error dialogs and record analytics flows. On completion they refresh tokens where needed
 * before finishFragment. The mPurchasing flag is set when a purchase starts and cleared when
 * progress dialog 111 is removed, so the 30-second timeout acts only while a purchase is still
 * open.
 */
package com.meldelix.scramble.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.sessionm.api.SessionM;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.PurchaseListener;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.StorePackage;
import com.meldelix.scramble.appmodel.GameMode;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUserData;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.scramble.ui.store.StorePackageRowData;
import com.meldelix.toybox.utils.ThreadUtils;

public abstract class BasePaymentFragment
  extends BaseFragment
  implements PurchaseListener
{
  private static final int DEFAULT_MARKET_PURCHASE_TIMEOUT = 30000;
  public static final String INTENT_ARGUMENT_KEY_GAME_MODE = "com.meldelix.scramble.store.game_mode";
  /**
   * These sku strings are matched by substring in onPurchaseComplete to pick the SessionM action
   * name.
   */
  public static final String PACK_16TOKENS = "com.meldelix.scramble.android.tokenpack.16tokens";
  public static final String PACK_200TOKENS = "com.meldelix.scramble.android.tokenpack.200tokens";
  public static final String PACK_36TOKENS = "com.meldelix.scramble.android.tokenpack.36tokens";
  public static final String PACK_550TOKENS = "com.meldelix.scramble.android.tokenpack.550tokens";
  public static final String PACK_95TOKENS = "com.meldelix.scramble.android.tokenpack.95tokens";
  boolean mPurchasing = false;
  
  protected void showBillingCannotConnectDialog()
  {
    String title = getSafeString(R.string.error_message_store_billing_cannot_connect_title);
    String message = getSafeString(R.string.error_message_store_billing_cannot_connect_message);
    // Dialog ids 0 and 1 keep the two billing errors under separate tags, so both can be up
    // together while each shows at most once.
    showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), 0, title, message));
  }
  
  protected void showBillingNotSupportedDialog()
  {
    String title = getSafeString(R.string.error_message_store_billing_not_supported_title);
    String message = getSafeString(R.string.error_message_store_billing_not_supported_message);
    showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), 1, title, message));
  }
  
  /**
   * Clears the progress state first. It then labels the failure flow with the package display
   * name, or with the raw sku when findItemBySku finds nothing, and shows dialog 110 with the
   * message id chosen for the error code.
   */
  public void onPurchaseFailed(String paramString, int paramInt)
  {
    onFinishPurchase();
    StorePackage localStorePackage = ManagerRegistry.getGameStateManager().findItemBySku(paramString);
    zTrackStoreFlow(ScrambleAnalytics.ZtPhylum.FAILED, localStorePackage != null ? localStorePackage.getDisplayName() : paramString);
    showDialog(WFNewAlertDialogFragment.createGeneralOkayDialog(getContext(), 110, getSafeString(R.string.token_store_txt_token_purchase_error_title), getSafeString(ManagerRegistry.getGameStateManager().getPurchaseErrorMessageId(paramInt))));
  }
  
  public synchronized boolean isPurchasing()
  {
    return this.mPurchasing;
  }
  
  /**
   * The first flag shows progress dialog 111. The second schedules hidePurchasingDialog(true)
   * after 30000 ms, which acts only if mPurchasing is still true by then.
   */
  public void onPurchaseStarted(String paramString, boolean paramBoolean1, boolean paramBoolean2)
  {
    synchronized (this)
    {
      this.mPurchasing = true;
      if (paramBoolean1) {
        showDialog(WFNewAlertDialogFragment.createGeneralProgressDialog(getContext(), 111, getSafeString(R.string.general_please_wait)));
      }
      if (paramBoolean2) {
        ThreadUtils.runOnUiThreadDelayed(new Runnable()
        {
          public void run()
          {
            BasePaymentFragment.this.hidePurchasingDialog(true);
          }
        }, 30000L);
      }
      return;
    }
  }
  
  public void onPurchaseCanceled(String paramString)
  {
    onFinishPurchase();
  }
  
  public void onPurchaseComplete(String paramString)
  {
    // Runs only when SessionM is active. The sku is tested against each pack name in turn and the
    // first match is logged, so an sku matching none logs nothing.
    if (ScrambleAppConfig.isSessionMActive())
    {
      if (paramString.contains("com.meldelix.scramble.android.tokenpack.16tokens")) {
        SessionM.getInstance().logAction("purchase small token pack");
      } else if (paramString.contains("com.meldelix.scramble.android.tokenpack.36tokens")) {
        SessionM.getInstance().logAction("purchase medium token pack");
      } else if (paramString.contains("com.meldelix.scramble.android.tokenpack.95tokens")) {
        SessionM.getInstance().logAction("purchase large token pack");
      } else if (paramString.contains("com.meldelix.scramble.android.tokenpack.200tokens")) {
        SessionM.getInstance().logAction("purchase xlarge token pack");
      } else if (paramString.contains("com.meldelix.scramble.android.tokenpack.550tokens")) {
        SessionM.getInstance().logAction("purchase deluxe token pack");
      }
    }
    StorePackage localStorePackage = ManagerRegistry.getGameStateManager().findItemBySku(paramString);
    zTrackStoreFlow(ScrambleAnalytics.ZtPhylum.PURCHASE, localStorePackage != null ? localStorePackage.getDisplayName() : paramString);
    // Consumable packages close right away. For the others, the token count is refreshed from the
    // server first, and the fragment closes whether that refresh succeeds or fails.
    if (ManagerRegistry.getGameStateManager().isConsumable(localStorePackage)) {
      finishPurchaseAndFragment();
    } else {
      ManagerRegistry.getTokenManager().refreshTokenCountFromServer(new WFCallback<WFUserData>()
      {
        public void onComplete(WFUserData paramAnonymousWFUserData)
        {
          BasePaymentFragment.this.finishPurchaseAndFragment();
        }
        
        public void onError(WFAppModelErrorCode paramAnonymousWFAppModelErrorCode, String paramAnonymousString)
        {
          BasePaymentFragment.this.finishPurchaseAndFragment();
        }
      }, ThreadMode.BackgroundThreadCallbackToUI, true);
    }
  }
  
  /**
   * finishFragment goes through ThreadUtils.runOnUiThread and runs only while the fragment is
   * still live, since this is also reached from the token refresh callback.
   */
  final void finishPurchaseAndFragment()
  {
    onFinishPurchase();
    ThreadUtils.runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (BasePaymentFragment.this.isFragmentLive()) {
          BasePaymentFragment.this.finishFragment();
        }
      }
    });
  }
  
  public void onFinishPurchase()
  {
    hidePurchasingDialog(false);
  }
  
  /**
   * Does nothing when no purchase is open, so a later call such as the timeout after
   * onFinishPurchase leaves the dialogs alone. With false, the dialog and flag are cleared at
   * once.
   */
  final void hidePurchasingDialog(boolean paramBoolean)
  {
    synchronized (this)
    {
      if (this.mPurchasing) {
        // After a purchase timeout the token count is refreshed before the progress dialog goes away
        if (paramBoolean) {
          ManagerRegistry.getTokenManager().refreshTokenCountFromServer(new WFCallback<WFUserData>()
          {
            private void onFinish()
            {
              BasePaymentFragment.this.removeDialog(111);
              BasePaymentFragment.this.mPurchasing = false;
            }
            
            public void onComplete(WFUserData paramAnonymousWFUserData)
            {
              onFinish();
            }
            
            public void onError(WFAppModelErrorCode paramAnonymousWFAppModelErrorCode, String paramAnonymousString)
            {
              onFinish();
            }
          }, ThreadMode.BackgroundThreadCallbackToUI, true);
        } else {
          removeDialog(111);
          this.mPurchasing = false;
        }
      }
      return;
    }
  }
  
  public void zTrackStoreFlow(ScrambleAnalytics.ZtPhylum paramZtPhylum, String paramString)
  {
    // Records a FLOWS counter with value 0. The kingdom, class and milestone come from the
    // subclass, the family comes from the game mode argument, and the label is the string passed
    // in.
    Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.FLOWS, getZTrackKingdom(), paramZtPhylum, getZTrackClass(), getZTrackFamily(), paramString, 0L, getZTrackMilestone());
  }
  
  protected ScrambleAnalytics.ZtFamily getZTrackFamily()
  {
    // A missing game mode yields -1 from getBundleArgumentInt; whenever GameMode.fromInt gives
    // null, the family is UNKNOWN.
    GameMode localGameMode = GameMode.fromInt(getBundleArgumentInt("com.meldelix.scramble.store.game_mode"));
    return localGameMode != null ? localGameMode.mZtFamily : ScrambleAnalytics.ZtFamily.UNKNOWN;
  }
  
  public int getBundleArgumentInt(String paramString)
  {
    // Reads the fragment arguments first and falls back to the activity intent extras while the
    // value is still negative, returning -1 if neither has it. For example, with no argument and
    // an intent extra of 2 the result is 2; an argument of -5 also triggers the intent lookup.
    int i = -1;
    Bundle localBundle = getArguments();
    if ((localBundle != null) && (localBundle.containsKey(paramString))) {
      i = localBundle.getInt(paramString, -1);
    }
    if ((i < 0) && (getActivity() != null))
    {
      Intent localIntent = getActivity().getIntent();
      if ((localIntent != null) && (localIntent.hasExtra(paramString))) {
        i = localIntent.getIntExtra(paramString, -1);
      }
    }
    return i;
  }
  
  public void onItemSelected(StorePackageRowData paramStorePackageRowData)
  {
    // After the click sound, a null row is ignored. A watch-to-earn row passes its mTokens to
    // startWatchToEarn, which does nothing here, and a row with neither flag nor package does
    // nothing.
    Services.getSoundManager().playSound(1057);
    if (paramStorePackageRowData != null) {
      if (paramStorePackageRowData.mIsWatchToEarn) {
        startWatchToEarn(paramStorePackageRowData.mTokens);
      } else if (paramStorePackageRowData.mStorePackage != null) {
        zTrackStoreFlow(ScrambleAnalytics.ZtPhylum.CLICK_BUY, paramStorePackageRowData.mStorePackage.getDisplayName());
        ManagerRegistry.getProfileManager().purchaseItem(paramStorePackageRowData.mStorePackage, getActivity(), this);
      }
    }
  }
  
  public void startWatchToEarn(boolean paramBoolean) {}
  
  public abstract void finishFragment();
  
  public abstract ScrambleAnalytics.ZtClass getZTrackClass();
  
  public abstract ScrambleAnalytics.ZtKingdom getZTrackKingdom();
  
  public abstract String getZTrackMilestone();
}
