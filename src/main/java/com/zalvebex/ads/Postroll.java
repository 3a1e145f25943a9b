/*
 * The postroll step of a display request, which reports its closing back to that request exactly
 * once.
 */
package com.zalvebex.ads;

import android.app.Activity;

public class Postroll extends RichMediaDialog {
	private AdDisplayRequest mAdDisplayRequest;
	private boolean mHasResponded;

	public void display(Activity parent, AdDisplayRequest adDisplayRequest) {
		// The request is stored before display so that the response callback can reach it.
		mAdDisplayRequest = adDisplayRequest;
		display(parent);
	}

	/**
	 * Builds the MRAID interstitial ahead of display.
	 */
	public void preload(Activity context) {
		createMraidInterstitial(context);
	}
    public Postroll(MraidConfig mraidConfig, DialogConfig dialogConfig,
                    MRaidInterstitialFactory mraidInterstitialFactory, DialogFactory dialogFactory) {
        super(mraidConfig, dialogConfig, mraidInterstitialFactory, dialogFactory);
    }

    @Override
    protected void onUserResponse(boolean messageAccepted) {
    	// Only the first response counts, and whether the message was accepted does not matter.
    	// This absorbs the extra dismiss callback that DialogFactory sends.
    	if (!mHasResponded) {
    		mHasResponded = true;
	        if (mAdDisplayRequest != null) mAdDisplayRequest.onPostrollClosed();
    	}
    }

}
