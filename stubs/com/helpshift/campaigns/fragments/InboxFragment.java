// Stand-in for the Helpshift support SDK campaigns inbox screen (the last campaign URL it was asked to open).
package com.helpshift.campaigns.fragments;

import com.meldelix.scramble.BaseFragment2;

public class InboxFragment extends BaseFragment2 {
    public String openedUrl;

    public void openUrl(String url) {
        openedUrl = url;
    }
}
