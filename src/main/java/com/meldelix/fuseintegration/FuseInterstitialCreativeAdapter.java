/*
 * Interstitial adapter that registers itself as the service's ad delegate when constructed, then
 * turns service callbacks into CreativeAdapterDelegate calls. Both loading and showing pass the
 * content's ad unit id as the zone id. Display goes only through showDirectAd, because showAd with
 * a container does nothing. mIsPresenting is set on show and cleared on dismissal or display
 * failure.
 */
package com.meldelix.fuseintegration;

import android.app.Activity;

import com.meldelix.sdk.mobileads.AdContainer;
import com.meldelix.sdk.mobileads.AdReportService;
import com.meldelix.sdk.mobileads.AdService;
import com.meldelix.sdk.mobileads.CreativeAdapterDelegate;
import com.meldelix.sdk.mobileads.model.LineItem;

import java.util.HashMap;

public class FuseInterstitialCreativeAdapter
  extends BaseFuseCreativeAdapter
  implements FuseAdDelegate
{
  private static final String LOG_TAG = FuseInterstitialCreativeAdapter.class.getSimpleName();
  private boolean mIsPresenting = false;
  
  FuseInterstitialCreativeAdapter(LineItem lineItem, CreativeAdapterDelegate delegate, AdReportService reportService, HashMap<String, AdService> adServices)
  {
    super(lineItem, delegate, reportService, adServices);
    // Registering replaces any adapter already registered with the same service.
    if (mFuseService != null) {
      mFuseService.setFuseAdDelegate(this);
    }
  }
  
  @Override
  public void destroyAd()
  {
    if (mFuseService != null) {
      // This must run before super.destroyAd, which nulls mFuseService. In the reverse order the
      // check would fail, and the destroyed adapter would keep receiving callbacks.
      mFuseService.setFuseAdDelegate(null);
    }
    super.destroyAd();
  }
  
  @Override
  public void loadAd(Activity activity)
  {
    // Reports a load failure if no Fuse service was found at construction.
    if (mFuseService == null) {
      onFailedToLoadAd();
      return;
    }
    mFuseService.loadFuseAd(activity, mContent.getVic());
  }
  
  @Override
  public void onDismissedAd()
  {
    mDelegate.onDirectAdClosed(this);
    mIsPresenting = false;
  }
  
  @Override
  public void onDisplayedAd()
  {
    mDelegate.onDisplayedDirectAd(this);
  }
  
  @Override
  public void onFailedToDisplayAd()
  {
    mDelegate.onFailedToDisplayDirectAd(this);
    mIsPresenting = false;
  }
  
  @Override
  public void onFailedToLoadAd()
  {
    mDelegate.onFailedToLoadAd(this, "ERROR: Fuse Ad failed to load");
  }
  
  @Override
  public void onLoadedAd()
  {
    mDelegate.onLoadedAd(this);
  }
  
  @Override
  public void onRewardedAdCompleted()
  {
    mDelegate.onIncentivizedAdCredit();
  }
  
  @Override
  public void showAd(AdContainer container) {}
  
  @Override
  public void showDirectAd()
  {
    // Without a service, nothing is shown and no callback follows.
    if (mFuseService != null)
    {
      mIsPresenting = true;
      mFuseService.showFuseAd(mContent.getVic());
    }
  }
}
