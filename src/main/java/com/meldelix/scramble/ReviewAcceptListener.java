/*
 * Click handler for accepting a review prompt. It uses the fragment's review URL or falls back to
 * the configured "reviewUrl", opens the URL if any is found, records "reviewed", and closes the
 * fragment with code 0.
 */
package com.meldelix.scramble;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.helpshift.ApplicationHolder;
import com.helpshift.support.HSReviewFragment;

public class ReviewAcceptListener implements DialogInterface.OnClickListener {

	final HSReviewFragment fragment;
	
	public ReviewAcceptListener(HSReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		if (TextUtils.isEmpty(fragment.reviewUrl)) {
			fragment.reviewUrl = ApplicationHolder.getSdk().getConfigStore().getString("reviewUrl");
        }

		// Trimming after the fallback means a URL made only of whitespace counts as empty and is
		// not opened.
		fragment.reviewUrl = fragment.reviewUrl.trim();
        if (!TextUtils.isEmpty(fragment.reviewUrl)) {
            fragment.openReviewUrl(fragment.reviewUrl);
        }
        // Runs even when no URL was opened, so accepting always records the action and closes.
        fragment.recordReviewAction("reviewed");
        fragment.finish(0);
	}
}
