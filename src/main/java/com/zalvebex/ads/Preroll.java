/*
 * The preroll step of a display request, which passes the user's accept or reject choice back to
 * that request exactly once.
 */
package com.zalvebex.ads;

import android.app.Activity;

public class Preroll extends RichMediaDialog {

    public Preroll(MraidConfig mraidConfig, DialogConfig dialogConfig,
                   MRaidInterstitialFactory mraidInterstitialFactory, DialogFactory dialogFactory) {
        super(mraidConfig, dialogConfig, mraidInterstitialFactory, dialogFactory);
    }

    private AdDisplayRequest mAdDisplayRequest;
	private boolean mHasResponded = false;

	@Override
    public void onUserResponse(boolean messageAccepted) {
		// Only the first response is forwarded, so a dismiss that follows a negative press cannot
		// turn a rejection into an acceptance.
		if (!mHasResponded) {
			mHasResponded = true;
	        if (mAdDisplayRequest != null) {
	            mAdDisplayRequest.onPrerollClosed(messageAccepted);
	        }
		}
    }

	public void display(Activity parent, AdDisplayRequest adDisplayRequest) {
		// The request is set before display so that the user's answer can be routed back to it.
		mAdDisplayRequest = adDisplayRequest;
		display(parent);
		
	}

}
