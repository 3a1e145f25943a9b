// Stand-in for the Helpshift support SDK review prompt (the store link it opens; the answer given is not kept).
package com.helpshift.support;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class HSReviewFragment extends DialogFragment {
    public String reviewUrl;

    public void openReviewUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The user's answer ("reviewed", "later"). */
    public void recordReviewAction(String action) {
    }

    /** Closes the screen that holds the prompt. */
    public void finish(int result) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
