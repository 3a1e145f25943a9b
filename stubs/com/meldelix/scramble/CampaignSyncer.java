// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import android.os.Handler;
import android.os.Looper;

/**
 * Fetches the campaigns when started and then once a minute until stopped.
 */
public class CampaignSyncer implements Runnable {
    private static final long INTERVAL_MS = 60 * 1000;
    private final CampaignFetcher fetcher;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CampaignSyncer(CampaignFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public void start() {
        handler.post(this);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        fetcher.fetchCampaigns();
        handler.postDelayed(this, INTERVAL_MS);
    }
}
