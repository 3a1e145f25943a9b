/*
 * Attaches an ad network banner to a caller-supplied container and keeps the container's
 * visibility in step with it, logging display, failure and click events to analytics under the
 * phylum given at construction. A screen calls startOrStopBannerAdView (or startBannerAdView) to
 * create the banner once; the banner stays hidden until its delegate reports a loaded ad, then
 * slides up into view. pauseAd and repeat start calls forward hidden/shown notices to the banner,
 * stopBannerAdView tears it down, and mAdsStarted records whether a banner currently exists, so a
 * later start builds a fresh one.
 */
package com.meldelix.scramble.ui.ads;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.paid.R;
import com.meldelix.sdk.mobileads.BannerAdDelegate;
import com.meldelix.sdk.mobileads.BannerView;

public class AdBannerViewManager {
    private static final int BANNER_ANIM_DURUATION_MS = 250;
    private BannerView mAdView;
    private boolean mAdsStarted = false;
    ViewGroup mBannerContainer;
    ScrambleAnalytics.ZtPhylum mBannerPhylum;

    public AdBannerViewManager(ViewGroup bannerContainer, ScrambleAnalytics.ZtPhylum phylumName) {
        this.mBannerContainer = bannerContainer;
        this.mBannerPhylum = phylumName;
    }

    /**
     * Re-checks the ad manager's setting on each call, so a screen calling this from resume picks
     * up banner ads being turned on or off since it last ran.
     */
    public void startOrStopBannerAdView(Activity activity, boolean fromResume) {
        if (ScrambleApplication.getAdManager().areBannerAdsEnabled()) {
            startBannerAdView(activity, fromResume);
        } else {
            stopBannerAdView();
        }
    }

    /**
     * Only the first call after construction or a stop creates the banner; later calls tell the
     * existing banner it is shown again unless they come from a resume, in which case nothing
     * happens.
     */
    public void startBannerAdView(final Activity activity, boolean fromResume) {
        if (!this.mAdsStarted) {
            // The container stays hidden and transparent until onLoadedAd reveals it, so no empty
            // black strip shows while the first ad loads.
            this.mBannerContainer.setBackgroundResource(R.color.transparent);
            this.mBannerContainer.setVisibility(View.GONE);
            this.mAdView = ScrambleApplication.getAdManager().getBannerAd(activity);
            if (Build.VERSION.SDK_INT >= 11) {
                // Layer type 1 is View.LAYER_TYPE_SOFTWARE, and setLayerType exists only from API
                // 11, hence the version guard.
                this.mAdView.setLayerType(1, null);
            }
            this.mAdView.setDelegate(new BannerAdDelegate() {
                // Set on each display; the click handler subtracts it to report how long the ad
                // was up before it was clicked.
                long displayedAdStartTime;

                public void onDisplayedAd(String adType) {
                    this.displayedAdStartTime = System.currentTimeMillis();
                    Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.AD_TRACKING, ScrambleAnalytics.ZtKingdom.DISPLAYED_BANNER, AdBannerViewManager.this.mBannerPhylum, null, Services.getSessionManager().getSessionId(), adType, 0, "4.9.1");
                }

                public void onLoadedAd(String adType) {
                    // Ads may have been switched off while this ad loaded; the banner is then torn
                    // down instead of shown.
                    if (!ScrambleApplication.getAdManager().areBannerAdsEnabled()) {
                        AdBannerViewManager.this.stopBannerAdView();
                    } else if (AdBannerViewManager.this.mBannerContainer != null && AdBannerViewManager.this.mBannerContainer.getVisibility() != 0) {
                        AdBannerViewManager.this.mBannerContainer.setBackgroundResource(R.color.black);
                        AdBannerViewManager.this.mBannerContainer.setVisibility(View.VISIBLE);
                        // Starts the container one container-height below its place and slides it
                        // up to zero offset; fill-after keeps it at the end position once the
                        // animation finishes.
                        Animation adAnim = new TranslateAnimation(0.0f, 0.0f, (float) activity.getResources().getDimensionPixelSize(R.dimen.ad_container_height), 0.0f);
                        adAnim.setDuration(250);
                        adAnim.setFillAfter(true);
                        AdBannerViewManager.this.mBannerContainer.startAnimation(adAnim);
                    }
                }

                public void onFailedAd(String adType) {
                    Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.AD_TRACKING, ScrambleAnalytics.ZtKingdom.FAILED_BANNER, AdBannerViewManager.this.mBannerPhylum, null, Services.getSessionManager().getSessionId(), adType, 0, "4.9.1");
                }

                public void onClickedAd(String adType) {
                    Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.AD_TRACKING, ScrambleAnalytics.ZtKingdom.CLICKED_BANNER, AdBannerViewManager.this.mBannerPhylum, null, Services.getSessionManager().getSessionId(), adType, System.currentTimeMillis() - this.displayedAdStartTime, "4.9.1");
                }

                public float getVolumeForExpandedBannerAd(String type) {
                    WFUserPreferences preferences = ManagerRegistry.getUserCenter().getUserPreferences();
                    // Uses the louder of the two user volumes, scaled by 100; music 40 and effects
                    // 70 give 0.7.
                    return ((float) Math.max(preferences.getMusicVolume(), preferences.getSoundEffectsVolume())) / 100.0f;
                }

                public void onFailedMemoryThreshold(String type, String view) {
                }
            });
            this.mBannerContainer.addView(this.mAdView);
            this.mAdsStarted = true;
        } else if (!fromResume && this.mAdView != null) {
            this.mAdView.onViewShown();
        }
    }

    public void pauseAd() {
        if (this.mAdView != null) {
            this.mAdView.onViewHidden();
        }
    }

    /**
     * Safe to call when no banner exists: the null check skips teardown, but the container is
     * still hidden and the started flag cleared.
     */
    public void stopBannerAdView() {
        if (this.mAdView != null) {
            this.mAdView.destroy();
            this.mBannerContainer.removeView(this.mAdView);
            this.mAdView = null;
        }
        this.mBannerContainer.setBackgroundResource(R.color.transparent);
        this.mBannerContainer.setVisibility(View.GONE);
        this.mAdsStarted = false;
    }

    /**
     * Clears the container reference after the stop, so no method that touches the container may
     * be called after this.
     */
    public void destroy() {
        stopBannerAdView();
        this.mBannerContainer = null;
    }
}
