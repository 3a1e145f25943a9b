// Stand-in for the Helpshift support SDK review prompt (the store link it opens, the answer given, and the prompt's result).
package com.helpshift.support;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class HSReviewFragment extends DialogFragment {
    public String reviewUrl;
    public String reviewAction;
    public int result = -1;

    public void openReviewUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Keeps the user's answer ("reviewed", "later"). */
    public void recordReviewAction(String action) {
        reviewAction = action;
    }

    /** Keeps the prompt's result and closes the screen that holds it. */
    public void finish(int result) {
        this.result = result;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
