// Stand-in for the Helpshift support SDK campaign loader (the stored campaigns of one app that have not expired).
package com.helpshift.campaigns.util;

import com.helpshift.campaigns.storage.CampaignStore;
import com.meldelix.scramble.CampaignDetail;

import java.util.ArrayList;
import java.util.List;

public final class CampaignLoader {
    private CampaignLoader() {
    }

    public static List<CampaignDetail> getCampaigns(CampaignStore store, String appId) {
        List<CampaignDetail> result = new ArrayList<CampaignDetail>();
        synchronized (store) {
            for (CampaignDetail campaign : store.campaigns.values()) {
                if (campaign.appId != null && campaign.appId.equals(appId) && !campaign.isExpired()) {
                    result.add(campaign);
                }
            }
        }
        return result;
    }
}
