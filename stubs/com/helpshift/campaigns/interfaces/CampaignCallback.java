// Stand-in for the Helpshift support SDK callback of one followed campaign.
package com.helpshift.campaigns.interfaces;

public interface CampaignCallback {
    void onCampaignAdded();

    void onCampaignShown();

    void onCampaignHidden();
}
