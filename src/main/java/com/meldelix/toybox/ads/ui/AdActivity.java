/*
 * Full-screen ad screen: it builds an ad view from the AdConfig extra through AdViewManager and
 * starts with the ad and the continue button hidden and the progress bar showing. It posts a
 * delayed message to its handler after 5 seconds, and another when the ad view reports a load,
 * choosing the message by ad format. The static helpers take the activity as an argument, so code
 * outside it can reveal the ad or continue button, hide the progress bar, mark the ad as filled or
 * close the screen. Back is ignored until the continue button is shown. The result is reported to
 * analytics when the screen finishes.
 */
package com.meldelix.toybox.ads.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.meldelix.scramble.AdConfig;
import com.meldelix.scramble.AdDataKey;
import com.meldelix.scramble.AdFormat;
import com.meldelix.scramble.AdHandler;
import com.meldelix.scramble.AdListener;
import com.meldelix.scramble.AdViewManager;
import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ContinueClickListener;

import java.util.HashMap;
import java.util.Map;

public class AdActivity extends BaseActivity implements AdListener {
	private static final String logTag = AdActivity.class.getSimpleName();

	private final View.OnClickListener continueClickListener = new ContinueClickListener(this);
	public final Handler handler = new AdHandler(this);

	private Button continueButton;
	private ProgressBar progressBar;
	private boolean backAllowed;
	private boolean adLoaded;
	private AdView adView;
	private String adProvider;

	/**
	 * Static, so it outlives a single instance; onCreate resets it for each new screen.
	 */
	private static boolean adFilled;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any findViewById below.
        setContentView(R.layout.tbox_ad_interstitial);
        adFilled = false;
        AdConfig config = (AdConfig) getIntent().getParcelableExtra("AdConfig");
        adView = AdViewManager.getInstance().createAdView(this, config, this);
        ((ViewGroup) findViewById(R.id.interstitial_ad_container)).addView(adView);
        // The ad view is attached but kept hidden until something calls showAdView.
        setAdHidden(true);
        continueButton = (Button)findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(continueClickListener);
        setContinueHidden(true);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        setProgressHidden(false);
        // Posted before the load starts, so it fires after 5000 ms whether or not the ad ever
        // loads.
        handler.sendEmptyMessageDelayed(602, 5000L);
        
        adView.loadAd();
    }

    /** The screen holds its ad views itself, no fragment. */
    @Override
    protected BaseFragment newFragment() {
        return null;
    }
    
    public void onDestroy() {
		// Queued delayed steps are dropped, so none acts on the closed screen, and the ad view is released.
		handler.removeCallbacksAndMessages(null);
		((ViewGroup) findViewById(R.id.interstitial_ad_container)).removeView(adView);
		adView.destroyAd();
    	super.onDestroy();
    }

    public void onPause() {
    	adView.pauseAd();
    	super.onPause();
    }
    
    public void onResume() {
		super.onResume();
		adView.resumeAd();
		// If the ad was marked filled, for example while the user was away from the screen, coming
		// back reports the result and closes.
		if(adFilled) {
			reportAndFinish();
		}
	}
	
	public void onBackPressed() {
		if(backAllowed) {
			super.onBackPressed();
		}
	}
	
	private void reportAndFinish() {
		// The provider comes from onAdAttempt and is null if no attempt was reported.
		Map<String, String> analPairs = new HashMap<String, String>();
		analPairs.put("Provider", adProvider);
		// The event name depends on whether markAdFilled was called before this point.
		Analytics.getInstance().trackEvent(adFilled ? "advertising: interstial: filled" : "advertising: interstial: not_filled", analPairs);
		finish();
	}

	public static void finishAd(final AdActivity activity) {
		activity.reportAndFinish();
	}
	
    private void setAdHidden(boolean hidden) {
    	adView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void setContinueHidden(boolean hidden) {
    	// Back is allowed exactly while the continue button is visible.
    	backAllowed = !hidden;
    	continueButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
    
    private void setProgressHidden(boolean hidden) {
    	progressBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

	/**
	 * Sets the static flag and always returns true.
	 */
	public static boolean markAdFilled() {
		adFilled = true;
		return true;
	}

	/**
	 * Clears the loaded flag and always returns false.
	 */
	public static boolean clearAdLoaded(final AdActivity activity) {
		activity.adLoaded = false;
		return false;
	}
	
	public static void showContinueButton(final AdActivity activity) {
			activity.setContinueHidden(false);
	}

	public static void showAdView(final AdActivity activity) {
		activity.setAdHidden(false);
	}
	
	public static void hideProgressBar(final AdActivity activity) {
		activity.setProgressHidden(true);
	}

	@Override
	public final void onAdLoaded(Map<AdDataKey, Object> adData) {
        String provider = (String) adData.get(AdDataKey.AdProvider);
        AdFormat bannerType = (AdFormat) adData.get(AdDataKey.AdType);
        
        // Nothing is posted unless the data holds both the provider and the format; an
        // interstitial posts 604, any other format posts 605, after 100 ms.
        if(provider != null && bannerType != null) {
            handler.sendEmptyMessageDelayed(bannerType == AdFormat.Interstitial ? 604 : 605, 100L);
        }
	}

	@Override
	public final void onAdAttempt(Map<AdDataKey, Object> adData) {
        // Remembers the provider for the analytics event and marks the ad as loaded.
        adProvider = (String) adData.get(AdDataKey.AdProvider);
        adLoaded = true;
	}
}
