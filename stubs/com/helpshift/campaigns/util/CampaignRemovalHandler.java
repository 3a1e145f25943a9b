// Stand-in for the Helpshift support SDK campaign removal handler (keeps the ids of campaigns taken off the inbox).
package com.helpshift.campaigns.util;

import java.util.ArrayList;
import java.util.List;

public final class CampaignRemovalHandler {
    public static final List<String> removedIds = new ArrayList<String>();

    private CampaignRemovalHandler() {
    }

    public static synchronized void handleRemoval(String campaignId) {
        removedIds.add(campaignId);
    }
}
