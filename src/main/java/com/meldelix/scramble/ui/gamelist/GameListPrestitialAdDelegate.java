/*
 * Receives prestitial ad lifecycle events for the game list fragment: it shows the ad once loaded,
 * tracks whether it is on screen, and records display, failure and dismissal counters. The display
 * time stored here and the attempt start time held by the fragment supply the logged durations.
 * The fragment's request tracking id is sent with each counter and set to null after a skip, a
 * failed display or a dismissal.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.sdk.mobileads.PrestitialAdDelegate;

class GameListPrestitialAdDelegate implements PrestitialAdDelegate {
    /**
     * Wall-clock millis when the ad appeared, used on dismissal to log how long it stayed on
     * screen.
     */
    private long mPrestitialDisplayAdStartTime;
    final GameListFragment gameListFragment;

    GameListPrestitialAdDelegate(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override // com.meldelix.sdk.mobileads.PrestitialAdDelegate
    public void onLoadedAd(String adId) {
        // As soon as loading finishes, the fragment is asked to show the prestitial.
        this.gameListFragment.showPrestitial();
    }

    @Override // com.meldelix.sdk.mobileads.PrestitialAdDelegate
    public void onFailedToLoadAd(String adId) {
    }

    @Override // com.meldelix.sdk.mobileads.PrestitialAdDelegate
    public void onDisplayedAd(String adId) {
        this.gameListFragment.mIsPrestitialShowing = true;
        // Stored before recording, so one timestamp feeds both this counter's attempt-to-display
        // duration and the later dismissal duration.
        this.mPrestitialDisplayAdStartTime = System.currentTimeMillis();
        Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.AD_TRACKING, ScrambleAnalytics.ZtKingdom.DISPLAYED_PRESTITIAL, ScrambleAnalytics.ZtPhylum.ZADE, this.gameListFragment.mPrestitialRequestZtrackId, Services.getSessionManager().getSessionId(), adId, this.mPrestitialDisplayAdStartTime - this.gameListFragment.mPrestitialAttemptAdStartTime, "4.9.1");
    }

    @Override // com.meldelix.sdk.mobileads.PrestitialAdDelegate
    public void onSkippedAd(String adId) {
        this.gameListFragment.mPrestitialRequestZtrackId = null;
    }

    @Override // com.meldelix.sdk.mobileads.PrestitialAdDelegate
    public void onSkippedAdLoad(String adId) {
    }

    @Override // com.meldelix.sdk.mobileads.PrestitialAdDelegate
    public void onFailedToDisplayAd(String adId) {
        Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.AD_TRACKING, ScrambleAnalytics.ZtKingdom.FAILED_PRESTITIAL, ScrambleAnalytics.ZtPhylum.ZADE, this.gameListFragment.mPrestitialRequestZtrackId, Services.getSessionManager().getSessionId(), adId, System.currentTimeMillis() - this.gameListFragment.mPrestitialAttemptAdStartTime, "4.9.1");
        this.gameListFragment.mPrestitialRequestZtrackId = null;
    }

    @Override // com.meldelix.sdk.mobileads.PrestitialAdDelegate
    public void onDismissedAd(String adId, boolean isSkipShowing) {
        this.gameListFragment.mIsPrestitialShowing = false;
        // This duration is time on screen, measured from the display timestamp, while the failure
        // counter measures from the fragment's attempt start.
        Services.getAnalytics().recordCounter(ScrambleAnalytics.ZtCounter.AD_TRACKING, ScrambleAnalytics.ZtKingdom.DISMISSED_PRESTITIAL, ScrambleAnalytics.ZtPhylum.ZADE, this.gameListFragment.mPrestitialRequestZtrackId, Services.getSessionManager().getSessionId(), adId, System.currentTimeMillis() - this.mPrestitialDisplayAdStartTime, "4.9.1");
        this.gameListFragment.mPrestitialRequestZtrackId = null;
    }

    @Override // com.meldelix.sdk.mobileads.PrestitialAdDelegate
    public float getVolumeForAd(String adId) {
        WFUserPreferences preferences = ManagerRegistry.getUserCenter().getUserPreferences();
        // The louder of music and sound effects sets ad volume, divided by 100; for example, music
        // 40 and effects 70 give 70 / 100 = 0.7.
        float maxVolume = Math.max(preferences.getMusicVolume(), preferences.getSoundEffectsVolume());
        return maxVolume / 100.0f;
    }

    @Override // com.meldelix.sdk.mobileads.PrestitialAdDelegate
    public void onClickedAd(String adId) {
    }

    @Override // com.meldelix.sdk.mobileads.PrestitialAdDelegate
    public void onFailedMemoryThreshold(String placementId, String message) {
    }
}
