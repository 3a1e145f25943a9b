/*
 * Shows the prestitial ad from the game list. It closes dialog 51 on the fragment first. If the
 * fragment still holds an ad and is live, it stores a fresh request id and start time on the
 * fragment, reports the attempt to analytics, then asks the ad to show.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;

import java.util.UUID;

class ShowPrestitialRunnable implements Runnable {

    ShowPrestitialRunnable(GameListFragment fragment) { super(); this.fragment = fragment; }

    public void run() {
        // This runs whether or not an ad follows, so the dialog does not stay open when the
        // fragment is gone or has no ad.
        fragment.removeDialog(51);
        if (fragment.mPrestitialAd != null && fragment.isFragmentLive()) {
             // generate ZTrack information and report the attempt
            fragment.mPrestitialRequestZtrackId = UUID.randomUUID().toString();
            fragment.mPrestitialAttemptAdStartTime = System.currentTimeMillis();
            Services.getAnalytics().trackCount(ScrambleAnalytics.ZtCounter.AD_TRACKING, ScrambleAnalytics.ZtKingdom.ATTEMPT_PRESTITIAL, ScrambleAnalytics.ZtPhylum.ZADE, fragment.mPrestitialRequestZtrackId, Services.getSessionManager().getSessionId(), ScrambleApplication.getAdManager().getMobileAdsPrestitialAdSlotName(), 0L, "4.9.1");
            // The attempt is reported before this call, so it is counted even when nothing is
            // shown.
            fragment.mPrestitialAd.showIfAvailable();
        } }

    private final GameListFragment fragment;
}
