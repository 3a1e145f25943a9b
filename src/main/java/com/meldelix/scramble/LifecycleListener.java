package com.meldelix.scramble;

/**
 * Paired start and end callbacks; implementers must provide both fetchCampaignsIfNeeded (start)
 * and resetCampaignFlag (end).
 */
public interface LifecycleListener {
    public abstract void fetchCampaignsIfNeeded();
    public abstract void resetCampaignFlag();
}
