/*
 * Wraps a RentavikView in an AdView. The constructor configures the inner view from the config and
 * registers itself as its listener. loadAd applies the targeting and sends the request, and pause,
 * resume and destroy are passed on to the inner view. Library callbacks are turned into AdDataKey
 * maps for the AdListener: attempts through onAdAttempt and loads through onAdLoaded. Clicks are
 * tracked in analytics.
 */
package com.meldelix.toybox.ads.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.rentavik.lib.ui.AdSize;
import com.rentavik.lib.ui.RentavikView;
import com.rentavik.lib.ui.IRentavikAdListener;
import com.meldelix.scramble.AdDataKey;
import com.meldelix.scramble.AdFormat;
import com.meldelix.scramble.AdListener;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.RentavikAdConfig;

import java.util.HashMap;
import java.util.Map;

public class RentavikAdView extends AdView implements IRentavikAdListener {
	private final RentavikView rentavikView;
	private RentavikAdConfig config;
	
	public RentavikAdView(Context context, RentavikAdConfig config, AdListener adListener) {
		super(context, config, adListener);

		this.config = config;

		// The context must be an Activity, because the inner view is built from it; any other
		// context throws here.
		if (!(context instanceof Activity)) {
			throw new IllegalStateException("RentavikView requires that an Activity be passed in place of the context");
		}

		// Only the exact string "interstitial" selects interstitial mode; every other type is
		// treated as a banner.
		if (config.getAdType().equals("interstitial")) {
			setInterstitial(true);
		} else {
			setInterstitial(false);
		}
		
		Activity activity = (Activity)context;
		rentavikView = new RentavikView(activity);
		rentavikView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		rentavikView.setPublisherId(config.getPublisherId());
		rentavikView.setZoneId(config.getZoneId());
		rentavikView.setRentavikViewId(config.getAdType());
		rentavikView.setRentavikAdListener(this);
		// A session life is set only for non-interstitial ads.
		if (!interstitial) {
			rentavikView.setDefaultSessionLife(config.getSessionLife());
		}

		// The log level is set on the class, so it applies to all RentavikView instances and
		// limits library logging to the highest priority.
		RentavikView.setLogLevel(Log.ASSERT);
		addView(rentavikView);
	}
	
	public void setRentavikAdConfig(RentavikAdConfig config) {
		// Only loadAd reads the new config, for targeting and cr params; the publisher, zone and
		// type set in the constructor stay as they were.
		this.config = config; 
	}

    @Override
	public final void loadAd() {
    	rentavikView.setPubTargetingParams(config.getTargetingParams());
    	String params = config.getCrParams();
    	// The cr params are applied only when present.
    	if(params != null) {
    		rentavikView.setCrParms(params);
    	}
    	rentavikView.sendRequestForAd();
	}

    
	@Override
    public final void pauseAd() {
        rentavikView.onHideActivity();
	}

	@Override
    public final void resumeAd() {
        rentavikView.onShowActivity();
	}

	@Override
    public final void destroyAd() {
        rentavikView.destroy();
	}

	@Override
	public void startRequestToServer() {
	}

	@Override
	public void finishRequestToServer() {
	}

	@Override
	public void didPrecacheAd(String provider) {
	}

	@Override
	public void attemptingToLoad(String provider) {
	    Map<AdDataKey, Object> adData = new HashMap<AdDataKey, Object>();
	    adData.put(AdDataKey.AdProvider, provider);
	    adListener.onAdAttempt(adData);
	}

	@Override
	public void didLoad(String provider, boolean interstitialAd) {
        Map<AdDataKey, Object> adData = new HashMap<AdDataKey, Object>();
        adData.put(AdDataKey.AdProvider, provider);
        // The format comes from the library's flag for this load, not from the config's ad type.
        adData.put(AdDataKey.AdType, interstitialAd ? AdFormat.Interstitial : AdFormat.Banner);
        adListener.onAdLoaded(adData);
	}

	@Override
	public void failedToLoad(String provider) {
		// The failure data is built but not passed on to the listener.
	    Map<AdDataKey, Object> adData = new HashMap<AdDataKey, Object>();
	    adData.put(AdDataKey.AdProvider, provider);
	}

	@Override
	public void adNetworkPresentFullScreen(String network) {
		
	}

	@Override
	public void adNetworkDismissFullScreen(String network) {
		
	}

	@Override
	public void viewDidChangeSize(AdSize oldSize, AdSize newSize) {
		
	}

	@Override
	public void failedToDisplayAds() {
		
	}

	@Override
	public void onExpand(boolean expanded) {
		
	}

	@Override
	public void onCollapse() {
		
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void adNetworkWasClicked(String network) {
  	    // The event label follows the mode chosen from the config in the constructor.
  	    if (interstitial) {
		    Analytics.getInstance().trackEvent("ads", "interstitial", "rentavik", "clicked", null, "1");
  	    } else {
		    Analytics.getInstance().trackEvent("ads", "banner", "rentavik", "clicked", null, "1");
  	    }
	}

	@Override
	public void requestThrottled(int throttleTime) {
	    
	}
}
