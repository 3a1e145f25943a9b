/*
 * Click handler for postponing a review prompt. It records "later" and closes the fragment with
 * code 2, while the accept listener uses code 0.
 */
package com.meldelix.scramble;

import android.content.DialogInterface;

import com.helpshift.support.HSReviewFragment;

public class ReviewLaterListener implements DialogInterface.OnClickListener {

	final HSReviewFragment fragment;
	
	public ReviewLaterListener(HSReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		fragment.recordReviewAction("later");
		fragment.finish(2);
	}
}
