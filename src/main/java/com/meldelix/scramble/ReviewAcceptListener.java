package com.meldelix.scramble;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.helpshift.support.HSReviewFragment;

public class ReviewAcceptListener implements DialogInterface.OnClickListener {

	final HSReviewFragment fragment;
	
	public ReviewAcceptListener(HSReviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		// Falls back to the configured "reviewUrl" when none is set; the value is trimmed and only
		// used if still non-empty.
		if (TextUtils.isEmpty(HSReviewFragment.a(fragment))) {
			HSReviewFragment.a(fragment, ApplicationHolder.getSdk().getConfigStore().get("reviewUrl"));
        }

		HSReviewFragment.a(fragment, HSReviewFragment.a(fragment).trim());
        if (!TextUtils.isEmpty(HSReviewFragment.a(fragment))) {
            HSReviewFragment.a_3(fragment, HSReviewFragment.a(fragment));
        }
        // "reviewed" is recorded whether or not a URL was used.
        HSReviewFragment.b(fragment, "reviewed");
        HSReviewFragment.a(fragment, 0);
	}
}
