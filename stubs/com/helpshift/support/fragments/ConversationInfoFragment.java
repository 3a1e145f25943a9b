// Stand-in for the Helpshift support SDK conversation info screen (opens a link it shows).
package com.helpshift.support.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class ConversationInfoFragment extends Fragment {
    public void onLinkClicked(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
