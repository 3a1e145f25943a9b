package com.meldelix.fuseintegration;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalvebex.FuseError;
import com.zalvebex.FuseSDK;
import com.zalvebex.FuseSDKListener;
import com.zalvebex.IAPOfferInfo;
import com.zalvebex.RewardedInfo;
import com.zalvebex.VGOfferInfo;
import com.zalvebex.player.Player;
import com.meldelix.sdk.mobileads.AdsDelegate;
import com.meldelix.sdk.mobileads.config.ClientConfigOptions;
import com.meldelix.sdk.mobileads.util.AdLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * The single Fuse SDK listener. Ad callbacks go to one FuseAdDelegate and session results go to
 * the AdsDelegate. Social, offer and notification callbacks are ignored.
 */
public class DefaultFuseService
  implements FuseSDKListener, FuseService
{
  private static final String FUSE_APP_ID = "com.meldelix.sdk.mobileads.fuse.ApplicationId";
  private static final String LOG_TAG = DefaultFuseService.class.getSimpleName();
  private AdsDelegate mAdDelegate;
  /**
   * Set only by sessionStartReceived. Every SDK call here is gated on it.
   */
  private boolean mFuseInitialized;
  /**
   * There is only one delegate slot, so the last setFuseAdDelegate call wins.
   */
  private FuseAdDelegate mFuseAdDelegate = null;
  
  @Override
  public void adAvailabilityResponse(boolean paramBoolean, String paramString, int paramInt)
  {
    // The error is logged whatever the availability flag says. The delegate is driven by the flag
    // alone.
    if (FuseError.fromValue(paramInt) != FuseError.NONE) {
      AdLog.e(LOG_TAG, "FUSE: Ad is unavailable! " + FuseError.fromValue(paramInt).toString());
    }
    if (mFuseAdDelegate != null)
    {
      if (paramBoolean)
      {
        mFuseAdDelegate.onLoadedAd();
        AdLog.d(LOG_TAG, "fuse: Ad loaded for zone " + paramString);
      }
      else
      {
        mFuseAdDelegate.onFailedToLoadAd();
        AdLog.d(LOG_TAG, "fuse: Ad failed to load for zone " + paramString);
      }
    }
  }
  
  @Override
  public void adDidShow(int paramInt1, int paramInt2)
  {
    AdLog.d(LOG_TAG, "FUSE: Ad did show");
    if (mFuseAdDelegate != null) {
      mFuseAdDelegate.onDisplayedAd();
    }
  }
  
  @Override
  public void adFailedToDisplay()
  {
    AdLog.d(LOG_TAG, "FUSE: Ad failed to display");
    if (mFuseAdDelegate != null) {
      mFuseAdDelegate.onFailedToDisplayAd();
    }
  }
  
  @Override
  public void adWillClose()
  {
    AdLog.d(LOG_TAG, "FUSE: Ad will close");
    if (mFuseAdDelegate != null) {
      mFuseAdDelegate.onDismissedAd();
    }
  }
  
  @Override
  public void destroy()
  {
    // The delegate is dropped first so later callbacks reach no adapter. The listener is removed
    // only after a session started.
    mFuseAdDelegate = null;
    if (mFuseInitialized) {
      FuseSDK.removeListener();
    }
  }
  
  @Override
  public void friendAccepted(String paramString, FuseError paramFuseError) {}
  
  @Override
  public void friendAdded(String paramString, FuseError paramFuseError) {}
  
  @Override
  public void friendRemoved(String paramString, FuseError paramFuseError) {}
  
  @Override
  public void friendRejected(String paramString, FuseError paramFuseError) {}
  
  @Override
  public void friendsListError(FuseError paramFuseError) {}
  
  @Override
  public void friendsListUpdated(ArrayList<Player> paramArrayList) {}
  
  @Override
  public void friendsMigrated(String paramString, FuseError paramFuseError) {}
  
  @Override
  public void gameConfigurationReceived() {}
  
  @Override
  public void handleAdClickWithUrl(String paramString) {}
  
  @Override
  public void IAPOfferAcceptedWithObject(IAPOfferInfo paramIAPOfferInfo) {}
  
  @Override
  public void accountLoginComplete(int paramInt, String paramString) {}
  
  @Override
  public void accountLoginError(String paramString, FuseError paramFuseError) {}
  
  @Override
  public void didReceiveGCMRegistrationToken(String paramString) {}
  
  @Override
  public void loadFuseAd(Activity paramActivity, String paramString)
  {
    // Before the session starts, failure is reported at once instead of preloading.
    if (mFuseInitialized)
    {
      FuseSDK.preloadAdForZoneID(paramString);
    }
    else
    {
      if (mFuseAdDelegate != null) {
        mFuseAdDelegate.onFailedToLoadAd();
      }
      AdLog.d(LOG_TAG, "fuse: Ad failed to load for zone " + paramString);
    }
  }
  
  @Override
  public void notificationAction(String paramString) {}
  
  @Override
  public void notificationWillClose() {}
  
  @Override
  public void pause()
  {
    if (mFuseInitialized) {
      FuseSDK.pauseSession();
    }
  }
  
  @Override
  public void purchaseVerification(int paramInt, String paramString1, String paramString2) {}
  
  @Override
  public void resume() {}
  
  @Override
  public void rewardedAdCompleteWithObject(RewardedInfo paramRewardedInfo)
  {
    AdLog.d(LOG_TAG, "FUSE: Rewarded ad complete");
    if (mFuseAdDelegate != null) {
      mFuseAdDelegate.onRewardedAdCompleted();
    }
  }
  
  @Override
  public void sessionLoginError(FuseError paramFuseError)
  {
    String str = "Session start failed! " + paramFuseError.toString();
    AdLog.d(LOG_TAG, "fuse: " + str);
    if (mAdDelegate != null) {
      mAdDelegate.sessionStartFailure("fuse", str);
    }
  }
  
  @Override
  public void sessionStartReceived()
  {
    AdLog.d(LOG_TAG, "fuse: " + "Session started successfully!");
    mFuseInitialized = true;
    if (mAdDelegate != null) {
      mAdDelegate.sessionStartSuccessful("fuse", "Session started successfully!");
    }
  }
  
  @Override
  public void setAdsDelegate(AdsDelegate paramAdsDelegate)
  {
    mAdDelegate = paramAdsDelegate;
  }
  
  @Override
  public void setFuseAdDelegate(FuseAdDelegate paramFuseAdDelegate)
  {
    mFuseAdDelegate = paramFuseAdDelegate;
  }
  
  @Override
  public void showFuseAd(String paramString)
  {
    // Before the session starts this does nothing, and no delegate callback fires.
    if (mFuseInitialized) {
      FuseSDK.showAdForZoneID(paramString, null);
    }
  }
  
  @Override
  public void start(Context paramContext, AdsDelegate paramAdsDelegate, ClientConfigOptions paramClientConfigOptions)
  {
    // The flag flips only in sessionStartReceived, so a repeated call before that callback runs
    // init again.
    if (!mFuseInitialized)
    {
      String fuseAppId;
      // An app id from the config takes precedence over the manifest meta-data entry.
      if ((paramClientConfigOptions != null) && (paramClientConfigOptions.getOptionalFuseAppId() != null))
      {
        fuseAppId = paramClientConfigOptions.getOptionalFuseAppId();
      }
      else
      {
        try
        {
          // 128: PackageManager.GET_META_DATA
          ApplicationInfo localApplicationInfo = paramContext.getPackageManager().getApplicationInfo(paramContext.getPackageName(), 128);
          if (localApplicationInfo.metaData == null)
          {
            AdLog.e(LOG_TAG, "FUSE: Fuse App ID is not defined in the Android Manifest!");
            return;
          }
          fuseAppId = localApplicationInfo.metaData.getString("com.meldelix.sdk.mobileads.fuse.ApplicationId");
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
          AdLog.e(LOG_TAG, "FUSE: Fuse App ID is not defined in the Android Manifest!");
          // Without an app id, init is skipped and the AdsDelegate gets no session callback.
          return;
        }
      }
      // Stored before init so session callbacks arriving through this listener can reach it.
      mAdDelegate = paramAdsDelegate;
      // The context must be an Activity, or the cast fails.
      FuseSDK.init(fuseAppId, (Activity)paramContext, null, this);
    }
  }
  
  @Override
  public void timeUpdated(Date paramDate) {}
  
  @Override
  public void virtualGoodsOfferAcceptedWithObject(VGOfferInfo paramVGOfferInfo) {}
}
