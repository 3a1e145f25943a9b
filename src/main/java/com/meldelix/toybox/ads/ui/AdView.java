/*
 * Base ad view in a frame layout: it holds the config and the listener that subclasses call back,
 * and declares the load, pause, resume and destroy steps that the hosting screen drives.
 */
package com.meldelix.toybox.ads.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.meldelix.scramble.AdConfig;
import com.meldelix.scramble.AdListener;

public abstract class AdView extends FrameLayout {
	private final AdConfig adConfig;
	AdListener adListener;

    /**
     * Set by subclasses; it changes how they configure and track the ad.
     */
    boolean interstitial;

	public AdView(Context context, AdConfig config, AdListener adListener) {
		super(context);
		adConfig = config;
		this.adListener = adListener;
	}
	
	public void setAdListener(final AdListener listener) {
		adListener = listener;
	}
	
	public void setInterstitial(boolean interstitial) {
		this.interstitial = interstitial;
	}

    public abstract void loadAd();
    public abstract void pauseAd();
    public abstract void resumeAd();
    public abstract void destroyAd();
}
