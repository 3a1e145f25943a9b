// Stand-in for the Helpshift support SDK campaigns inbox screen (campaigns not rebuilt: a campaign URL opens nothing).
package com.helpshift.campaigns.fragments;

import com.meldelix.scramble.BaseCampaignsFragment;

public class InboxFragment extends BaseCampaignsFragment {
    public void openUrl(String url) {
    }
}
