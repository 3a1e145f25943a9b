// Stand-in for the Helpshift support SDK campaign store observer (told of each change to a stored campaign).
package com.helpshift.campaigns.observers;

import com.meldelix.scramble.CampaignDetail;

public interface CampaignObserver {
    void onCampaignAdded(CampaignDetail campaign);

    void onCampaignShown(String id);

    void onCampaignHidden(String id);

    void onCampaignRead(String id);

    void onCampaignDeleted(String id);

    void onCampaignSeen(String id);
}
