// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * The campaigns side of the support SDK: the campaign fetcher and the request that syncs
 * campaign data. Set by whoever starts the SDK.
 */
public class CampaignsController {
    private static final CampaignsController INSTANCE = new CampaignsController();
    public CampaignFetcher campaignFetcher;
    public PendingRequest syncRequest = new TypedPendingRequest(3, "data_type_campaigns");

    public static CampaignsController getInstance() {
        return INSTANCE;
    }
}
