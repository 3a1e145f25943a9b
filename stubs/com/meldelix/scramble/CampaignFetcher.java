// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * Asks for the campaigns of the active user through the request queue.
 */
public class CampaignFetcher {
    private final WordRepository requestFactory;

    public CampaignFetcher(WordRepository requestFactory) {
        this.requestFactory = requestFactory;
    }

    public void fetchCampaigns() {
        requestFactory.enqueue(new TypedPendingRequest(2, "data_type_campaigns"));
    }
}
