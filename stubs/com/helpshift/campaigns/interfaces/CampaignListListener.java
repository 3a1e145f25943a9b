// Stand-in for the Helpshift support SDK campaign list listener (the inbox list's changes).
package com.helpshift.campaigns.interfaces;

public interface CampaignListListener {
    void onFilterChanged();

    void onCampaignsChanged();

    void onCampaignUpdated();

    void onCampaignSeen();
}
