// Stand-in for the Helpshift support SDK campaign lookup (campaigns received for each app, found by id and app id).
package com.helpshift.campaigns.storage;

import com.meldelix.scramble.CampaignDetail;

import java.util.ArrayList;
import java.util.List;

public class CampaignLookup {
    public final List<CampaignDetail> campaigns = new ArrayList<CampaignDetail>();

    public synchronized CampaignDetail findCampaign(String id, String appId) {
        for (CampaignDetail campaign : campaigns) {
            if (campaign.getId().equals(id) && campaign.appId.equals(appId)) {
                return campaign;
            }
        }
        return null;
    }
}
