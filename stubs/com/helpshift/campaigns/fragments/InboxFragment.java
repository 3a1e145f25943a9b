// Stand-in for the Helpshift support SDK campaigns inbox screen (campaigns not rebuilt: a campaign URL opens nothing).
package com.helpshift.campaigns.fragments;

import com.meldelix.scramble.BaseFragment2;

public class InboxFragment extends BaseFragment2 {
    public void openUrl(String url) {
    }
}
