/*
 * Bridges the Fuse SDK to the ad framework by acting as both the SDK's listener and a FuseService.
 * start resolves the app id and calls FuseSDK.init with this object as listener. The SDK later
 * calls sessionStartReceived, which sets mFuseInitialized and notifies the AdsDelegate. Load,
 * show, pause and listener removal touch the SDK only after that flag is set. Ad callbacks from
 * the SDK are forwarded to the single FuseAdDelegate, and most other listener methods do nothing.
 */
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

public class DefaultFuseService
  implements FuseSDKListener, FuseService
{
  private static final String FUSE_APP_ID = "com.meldelix.sdk.mobileads.fuse.ApplicationId";
  private static final String LOG_TAG = DefaultFuseService.class.getSimpleName();
  private AdsDelegate mAdDelegate;
  /**
   * This flag is set only in sessionStartReceived, and no method here resets it, not even destroy.
   */
  private boolean mFuseInitialized;
  /**
   * Holds one delegate at a time. Each setFuseAdDelegate call replaces the previous one, so SDK ad
   * callbacks reach only the adapter that registered last.
   */
  private FuseAdDelegate mFuseAdDelegate = null;
  
  @Override
  public void adAvailabilityResponse(boolean available, String zoneId, int errorCode)
  {
    // The error code is only logged. Which delegate method fires depends solely on available.
    if (FuseError.fromValue(errorCode) != FuseError.NONE) {
      AdLog.e(LOG_TAG, "FUSE: Ad is unavailable! " + FuseError.fromValue(errorCode).toString());
    }
    if (mFuseAdDelegate != null)
    {
      if (available)
      {
        mFuseAdDelegate.onLoadedAd();
        AdLog.d(LOG_TAG, "fuse: Ad loaded for zone " + zoneId);
      }
      else
      {
        mFuseAdDelegate.onFailedToLoadAd();
        AdLog.d(LOG_TAG, "fuse: Ad failed to load for zone " + zoneId);
      }
    }
  }
  
  @Override
  public void adDidShow(int adapterId, int mediaType)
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
    mFuseAdDelegate = null;
    // The listener is removed only if the SDK session actually started.
    if (mFuseInitialized) {
      FuseSDK.removeListener();
    }
  }
  
  @Override
  public void friendAccepted(String fuseId, FuseError error) {}
  
  @Override
  public void friendAdded(String fuseId, FuseError error) {}
  
  @Override
  public void friendRemoved(String fuseId, FuseError error) {}
  
  @Override
  public void friendRejected(String fuseId, FuseError error) {}
  
  @Override
  public void friendsListError(FuseError error) {}
  
  @Override
  public void friendsListUpdated(ArrayList<Player> friendsList) {}
  
  @Override
  public void friendsMigrated(String fuseId, FuseError error) {}
  
  @Override
  public void gameConfigurationReceived() {}
  
  @Override
  public void handleAdClickWithUrl(String url) {}
  
  @Override
  public void IAPOfferAcceptedWithObject(IAPOfferInfo iapOffer) {}
  
  @Override
  public void accountLoginComplete(int loginProviderType, String loginProviderName) {}
  
  @Override
  public void accountLoginError(String loginProviderName, FuseError error) {}
  
  @Override
  public void didReceiveGCMRegistrationToken(String token) {}
  
  @Override
  public void loadFuseAd(Activity activity, String zoneId)
  {
    // Before the session starts, the load fails immediately instead of waiting for initialization.
    if (mFuseInitialized)
    {
      // The outcome arrives later through adAvailabilityResponse.
      FuseSDK.preloadAdForZoneID(zoneId);
    }
    else
    {
      if (mFuseAdDelegate != null) {
        mFuseAdDelegate.onFailedToLoadAd();
      }
      AdLog.d(LOG_TAG, "fuse: Ad failed to load for zone " + zoneId);
    }
  }
  
  @Override
  public void notificationAction(String actionType) {}
  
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
  public void rewardedAdCompleteWithObject(RewardedInfo rewardedInfo)
  {
    AdLog.d(LOG_TAG, "FUSE: Rewarded ad complete");
    if (mFuseAdDelegate != null) {
      mFuseAdDelegate.onRewardedAdCompleted();
    }
  }
  
  @Override
  public void sessionLoginError(FuseError error)
  {
    String str = "Session start failed! " + error.toString();
    AdLog.d(LOG_TAG, "fuse: " + str);
    if (mAdDelegate != null) {
      // Session failures are reported to the AdsDelegate under the "fuse" name, not to the
      // FuseAdDelegate.
      mAdDelegate.sessionStartFailure("fuse", str);
    }
  }
  
  @Override
  public void sessionStartReceived()
  {
    AdLog.d(LOG_TAG, "fuse: " + "Session started successfully!");
    // This single assignment enables every SDK call guarded by mFuseInitialized.
    mFuseInitialized = true;
    if (mAdDelegate != null) {
      mAdDelegate.sessionStartSuccessful("fuse", "Session started successfully!");
    }
  }
  
  @Override
  public void setAdsDelegate(AdsDelegate adsDelegate)
  {
    mAdDelegate = adsDelegate;
  }
  
  @Override
  public void setFuseAdDelegate(FuseAdDelegate fuseAdDelegate)
  {
    mFuseAdDelegate = fuseAdDelegate;
  }
  
  @Override
  public void showFuseAd(String zoneId)
  {
    // Before the session starts, this does nothing and fires no delegate callback, so the adapter
    // gets neither a display nor a failure event.
    if (mFuseInitialized) {
      FuseSDK.showAdForZoneID(zoneId, null);
    }
  }
  
  @Override
  public void start(Context context, AdsDelegate adsDelegate, ClientConfigOptions configOptions)
  {
    // Once the session has started, further calls return at once. Before that, each call resolves
    // the id again and calls init again.
    if (!mFuseInitialized)
    {
      String fuseAppId;
      // An id from the config options takes precedence over the manifest meta-data.
      if ((configOptions != null) && (configOptions.getOptionalFuseAppId() != null))
      {
        fuseAppId = configOptions.getOptionalFuseAppId();
      }
      else
      {
        try
        {
          // 128: PackageManager.GET_META_DATA
          ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
          // Returning here skips storing the delegate and calling init, so mFuseInitialized stays
          // false and later loads fail immediately.
          if (applicationInfo.metaData == null)
          {
            AdLog.e(LOG_TAG, "FUSE: Fuse App ID is not defined in the Android Manifest!");
            return;
          }
          fuseAppId = applicationInfo.metaData.getString("com.meldelix.sdk.mobileads.fuse.ApplicationId");
        }
        catch (PackageManager.NameNotFoundException e)
        {
          AdLog.e(LOG_TAG, "FUSE: Fuse App ID is not defined in the Android Manifest!");
          return;
        }
      }
      mAdDelegate = adsDelegate;
      // The cast requires the Context to be an Activity; any other Context throws
      // ClassCastException.
      FuseSDK.init(fuseAppId, (Activity)context, null, this);
    }
  }
  
  @Override
  public void timeUpdated(Date date) {}
  
  @Override
  public void virtualGoodsOfferAcceptedWithObject(VGOfferInfo vgOffer) {}
}
