// Stand-in for the Helpshift support SDK campaign removal handler (campaigns not rebuilt: a campaign taken off the inbox is not kept).
package com.helpshift.campaigns.util;

public final class CampaignRemovalHandler {
    private CampaignRemovalHandler() {
    }

    public static void handleRemoval(String campaignId) {
    }
}
