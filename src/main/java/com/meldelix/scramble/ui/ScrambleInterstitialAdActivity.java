/*
 * Base for activities that show an interstitial ad when a game round ends. onCreate precaches an
 * ad unless saved state says an attempt was already under way. onResume either cleans up after an
 * attempted ad or asks the current game manager for an end-of-round marker, and showAd then runs
 * on the UI thread to build or reuse the ad, check the network and show it. Delegate callbacks
 * send timings to analytics, measured from mAttemptAdStartTime or mDisplayAdStartTime, and
 * failures restore the UI through the subclass's updateFragment.
 */
package com.meldelix.scramble.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.datamodel.WFUserPreferences;
import com.meldelix.scramble.ui.base.BaseActivity;
import com.meldelix.sdk.mobileads.InterstitialAd;
import com.meldelix.sdk.mobileads.InterstitialAdDelegate;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.UUID;

public abstract class ScrambleInterstitialAdActivity extends BaseActivity implements InterstitialAdDelegate {
    /**
     * The value saved under this key is true when an ad attempt had started, that is when
     * mAttemptAdStartTime was nonzero.
     */
    private static final String BUNDLE_STATE_AD_SHOWN = "adShown";

    protected InterstitialAd mInterstitialAd;
    protected ScrambleAnalytics.ZtPhylum mTrackPhylum;
    /**
     * Holds a fresh UUID for each attempt and is cleared in cleanupAd. While it is non-empty,
     * showAd refuses an overlapping attempt, and every analytics event carries it.
     */
    String mTrackRequestId;
    /**
     * Zero means no attempt; onResume reads a nonzero value as a return from an ad.
     */
    long mAttemptAdStartTime = 0;
    private long mDisplayAdStartTime = 0;
    // code that is setup to determine when the activity should show ads
    public boolean mAdAlreadyShown = false;
    /**
     * Holds the last end-of-round id taken from the game manager; -1 means none.
     */
    public int mEndOfRoundId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the restored state shows an attempt was under way, this instance precaches no new ad.
        mAdAlreadyShown = hasAdAlreadyBeenShown(savedInstanceState);
        if (!mAdAlreadyShown) {
            constructAd(true);
        }
        mTrackPhylum = getTrackPhylum();
    }

    protected ScrambleAnalytics.ZtPhylum getTrackPhylum() {
        return ScrambleAnalytics.ZtPhylum.NORMAL;
    }

    @Override
    protected void onDestroy() {
        // Nulling the ad after destroy means later code that checks for an ad finds none.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInterstitialAd != null) {
            mInterstitialAd.onResumeActivity();
        }

        // A nonzero start time with a live ad means the activity is resuming after an ad. In that
        // case the ad is torn down and the normal UI restored instead of checking for a new round
        // end.
        if (mAttemptAdStartTime != 0 && mInterstitialAd != null) {
            cleanupAd();
        } else {
            // check if we need to display an ad
            detectAndHandleEndOfRound();
        }
    }

    @Override
    public void onPause() {
        if (mInterstitialAd != null) {
            mInterstitialAd.onPauseActivity();
        }
        super.onPause();
    }

    public void detectAndHandleEndOfRound() {
        // check if we need to display an ad
        if (!mAdAlreadyShown) {
            GameManager singleGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();
            int endOfRoundId = -1;
            if (null != singleGameManager) {
                endOfRoundId = singleGameManager.getAndClearShowAdForEndOfRound();
            }
            // A missing game manager leaves endOfRoundId at -1, so no ad is due.
            if (-1 != endOfRoundId) {
                mEndOfRoundId = endOfRoundId;
                // The id is recorded even when ads are disabled; the UI is switched to its
                // no-back-button state before the ad is shown.
                if (shouldConstructAd()) {
                    updateFragment(false);
                    showAd();
                }
            }
        }
    }

    protected boolean hasAdAlreadyBeenShown(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return false;
        }
        // getBoolean yields false when the key is absent.
        return savedInstanceState.getBoolean(BUNDLE_STATE_AD_SHOWN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether an attempt started rather than mAdAlreadyShown, so an activity recreated
        // mid-ad skips end-of-round checks.
        outState.putBoolean(BUNDLE_STATE_AD_SHOWN, mAttemptAdStartTime != 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent before the subclass handles it.
        setIntent(intent);
        handleNewIntent(intent);
    }

    protected void handleNewIntent(Intent intent) {
        // overridden
    }

    // Cleanup any existing ui and data associated with an ad
    protected void cleanupAd() {
        // Clearing the request id and start time lets the next showAd proceed and sends onResume
        // back to the end-of-round path.
        mTrackRequestId = null;
        mAttemptAdStartTime = 0;
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        mInterstitialAd = null;
        // true brings the go-back button back once the ad is gone.
        updateFragment(true);
    }

    protected boolean shouldConstructAd() {
        // do not construct an ad when there is no game manager associated with the activity
        return ScrambleApplication.getAdManager().areInterstitialAdsEnabled() && ManagerRegistry.getGameCenter().getCurrentGameManager() != null;
    }

    protected void constructAd(boolean shouldPrecacheAd) {
        if (shouldConstructAd()) {
            // The ad manager may return null, in which case no delegate is set and showAd reports
            // a load failure.
            mInterstitialAd = ScrambleApplication.getAdManager().getInterstitialAd(this);
            if (mInterstitialAd != null) {
                mInterstitialAd.setDelegate(this);
                if (shouldPrecacheAd) {
                    // Only onCreate passes true; showAd builds with false because it shows the ad
                    // right away.
                    mInterstitialAd.precache();
                }
            }
        }
    }

    public void showAd() {
        // Posting to the UI thread lets callers on any thread start an ad.
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // construct the ad if it does not exist yet
                if (mInterstitialAd == null) {
                    constructAd(false);
                } else if (!TextUtils.isEmpty(mTrackRequestId)) {
                    // an ad is already being attempted or shown to the user.
                    // Skip this request
                    zTrack(ScrambleAnalytics.ZtKingdom.OBSERVED_INTERLEAVED, ScrambleApplication.getAdManager().getMobileAdsInterstitialAdSlotName(), System.currentTimeMillis() - mAttemptAdStartTime);
                    return;
                }
                // Sanity check. The ad could have been destroyed prior to showing.
                // Make sure an internet connection is available.
                if (mInterstitialAd == null || (!mInterstitialAd.isLoaded() && !AndroidUtils.isNetworkAvailable(getApplicationContext()))) {
                    onFailedToLoadAd(null);
                    return;
                }
                // track intent to show ad
                mTrackRequestId = UUID.randomUUID().toString();
                // The start time is set before show() so the display, skip and failure callbacks
                // can measure from it.
                mAttemptAdStartTime = System.currentTimeMillis();
                zTrack(ScrambleAnalytics.ZtKingdom.ATTEMPT_INTERSTITIAL, ScrambleApplication.getAdManager().getMobileAdsInterstitialAdSlotName(), 0);
                mInterstitialAd.show();
            }
        });
    }

    final void zTrack(ScrambleAnalytics.ZtKingdom kingdom, String adSlotName, long numericValue) {
        // Each event is tagged with the current phylum, the request id (null before any attempt)
        // and a fixed version string.
        Services.getAnalytics().track(ScrambleAnalytics.ZtCounter.AD_TRACKING, kingdom, mTrackPhylum, mTrackRequestId, "4.9.1", adSlotName, numericValue, null);
    }

    @Override
    public void onLoadedAd(String slotName) {
    }

    @Override
    public void onFailedToLoadAd(String slotName) {
        // Load failure only restores the go-back UI.
        updateFragment(true);
    }

    @Override
    public void onDisplayedAd(String slotName) {
        // Dismiss and click durations are measured from this display time.
        mDisplayAdStartTime = System.currentTimeMillis();
        // Logs the delay from attempt to display: an attempt at 10,000 ms displayed at 10,800 ms
        // logs 800.
        zTrack(ScrambleAnalytics.ZtKingdom.DISPLAYED_INTERSTITIAL, slotName, System.currentTimeMillis() - mAttemptAdStartTime);

        Answers.getInstance().logCustom(new CustomEvent("Interstitials Shown")
            .putCustomAttribute("Version", ScrambleApplication.getInstance().getVersionName())
        );
    }

    @Override
    public void onSkippedAd(String slotName) {
        zTrack(ScrambleAnalytics.ZtKingdom.SKIPPED_INTERSTITIAL, slotName, System.currentTimeMillis() - mAttemptAdStartTime);
    }

    @Override
    public void onFailedToDisplayAd(String slotName) {
        zTrack(ScrambleAnalytics.ZtKingdom.FAILED_INTERSTITIAL, slotName, System.currentTimeMillis() - mAttemptAdStartTime);
        // Tearing the ad down after a display failure clears the in-progress markers, so a later
        // round can try again.
        cleanupAd();
    }

    @Override
    public void onDismissedAd(String slotName, boolean didReceiveReward) {
        // Measures how long the ad was on screen, from onDisplayedAd to dismissal.
        zTrack(ScrambleAnalytics.ZtKingdom.DISMISSED_INTERSTITIAL, slotName, System.currentTimeMillis() - mDisplayAdStartTime);
    }

    @Override
    public void onClickedAd(String slotName) {
        zTrack(ScrambleAnalytics.ZtKingdom.CLICKED_INTERSTITIAL, slotName, System.currentTimeMillis() - mDisplayAdStartTime);
    }

    @Override
    public void onFailedMemoryThreshold(String adSlotName, String errorMessage) {

    }

    @Override
    public float getVolumeForAd(String slotName) {
        WFUserPreferences userPreferences = ManagerRegistry.getUserCenter().getUserPreferences();
        // Uses the louder of the two user volumes, divided by 100: music 40 and effects 70 give
        // 0.7, and a level of 100 maps to 1.0.
        int level = Math.max(userPreferences.getMusicVolume(), userPreferences.getSoundEffectsVolume());
        return level / 100.0f;
    }

    /**
     * Subclasses swap their UI here; this class passes false before showing an ad and true after
     * cleanup or failure.
     */
    public abstract void updateFragment(boolean withGoBackButton);
}
