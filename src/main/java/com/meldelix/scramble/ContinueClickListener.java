package com.meldelix.scramble;

import android.view.View;

import com.meldelix.toybox.ads.ui.AdActivity;

/** The interstitial screen's continue button: reports the ad and closes the screen. */
public class ContinueClickListener implements View.OnClickListener {
    private final AdActivity activity;

    public ContinueClickListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdActivity.finishAd(activity);
    }
}
