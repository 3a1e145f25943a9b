package com.meldelix.scramble;

import android.os.Handler;
import android.os.Message;

import com.meldelix.toybox.ads.ui.AdActivity;

/**
 * The interstitial screen's delayed steps: 602 when the wait for an ad is over (continue shown),
 * 604 when an interstitial loaded (the network shows it over the screen, and coming back closes
 * the screen), 605 when a banner loaded into the screen.
 */
public class AdHandler extends Handler {
    private final AdActivity activity;

    public AdHandler(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 602:
                AdActivity.hideProgressBar(activity);
                AdActivity.showContinueButton(activity);
                break;
            case 604:
                AdActivity.markAdFilled();
                AdActivity.hideProgressBar(activity);
                break;
            case 605:
                AdActivity.markAdFilled();
                AdActivity.hideProgressBar(activity);
                AdActivity.showAdView(activity);
                AdActivity.showContinueButton(activity);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
