/*
 * Manages one rewarded "watch to earn" ad for an activity. It creates and precaches the ad through
 * the app's ad manager, shows it on request and receives the ad SDK callbacks. Each step is logged
 * to analytics, and show start, failure, finish and reward grants are forwarded to a weakly held
 * delegate. Load, display failure, expiry and dismissal all destroy the ad, after which only
 * reset() builds a new one. The flags mAdIsLoaded, mRewardGranted and mAdExpired hold the state
 * between these callbacks. The activity and delegate are held weakly, so the manager does not keep
 * them alive.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ScrambleAnalytics;

import android.app.Activity;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.sdk.mobileads.AdsDelegate;
import com.meldelix.sdk.mobileads.RewardedAd;
import com.meldelix.sdk.mobileads.RewardedAdDelegate;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.sdk.mobileads.adengine.CompleteActivityListener;
import com.meldelix.sdk.mobileads.model.IncentivizedCredit;
import com.meldelix.sdk.mobileads.model.IncentivizedReward;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class WatchToEarnManager implements AdsDelegate, RewardedAdDelegate {

    /**
     * Starts out holding null; each delegate callback is skipped once the referent is gone, so the
     * caller must keep its own strong reference.
     */
    WeakReference<WatchToEarnDelegate> mDelegate = new WeakReference<>(null);

    /**
     * Stays null when ads are disabled, which makes isValid false and turns createAd and reset's
     * recreation into no-ops.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);
    private RewardedAd mRewardedAd = null;
    /**
     * Set by showAd and used for the elapsed time in display and display-failure events; before
     * any attempt it is 0, so the elapsed value equals the current epoch time.
     */
    private long mLastAttemptTime = 0;
    /**
     * Set in onDisplayedAd and used for the durations logged on dismiss and click, e.g. displayed
     * at 10,000 ms and dismissed at 40,000 ms logs 30,000.
     */
    private long mAdShownTime = 0;
    /**
     * Set by onLoadedAd and cleared only by reset; destroyAd leaves it true, which is why
     * readiness also requires a live mRewardedAd.
     */
    private boolean mAdIsLoaded = false;
    /**
     * Set when the reward is completed; while true, isValid is false and createAd refuses to build
     * a new ad until reset clears it.
     */
    boolean mRewardGranted = false;
    private boolean mAdExpired = false;

    public void setDelegate(WatchToEarnDelegate delegate) {
        mDelegate = new WeakReference<>(delegate);
    }

    /**
     * When the feature is disabled nothing is stored or created, so every later call does nothing.
     * The order matters: createAd reads the activity, and precacheAd needs the ad that createAd
     * made.
     */
    public WatchToEarnManager(Activity activity) {
        if (WatchToEarnManager.isEnabled()) {
            mActivity = new WeakReference<Activity>(activity);
            createAd();
            precacheAd();

            // The manager registers as the global ads delegate only when the ads SDK has already
            // started; otherwise session callbacks do not reach it.
            if (MeldelixAdsManager.wasStarted()) {
                MeldelixAdsManager.setAdsDelegate(this);
            }
        }
    }

    /**
     * Asks the app's ad manager on every call, so the answer can change while the app runs.
     */
    public static boolean isEnabled() {
        return ScrambleApplication.getAdManager().areIncentivizedAdsBoostsEnabled();
    }

    public boolean isAdExpired() {
        return mAdExpired;
    }

    public boolean isRewardGranted() {
        return mRewardGranted;
    }

    private boolean isValid() {
        return mRewardedAd != null && mActivity.get() != null && !mRewardGranted;
    }

    private void createAd() {
        Activity currentActivity = mActivity.get();
        // Never replaces an existing ad and never builds one after a reward is granted, which is
        // why reset destroys the ad first.
        if (currentActivity != null && mRewardedAd == null && !mRewardGranted) {
            mRewardedAd = ScrambleApplication.getAdManager().getIncentivizedAdBoost(currentActivity);
            // Makes this object receive both the ad's display callbacks and its credit callback.
            mRewardedAd.setDelegate(this);
        }
    }

    public void destroyAd() {
        if (mRewardedAd != null) {
            // The delegate is detached before destroy so no further callbacks reach this object.
            // The field is then nulled so later checks see no ad.
            mRewardedAd.setDelegate(null);
            mRewardedAd.destroy();
            mRewardedAd = null;
        }
    }

    public void didOfferAd() {
        if (mRewardedAd != null) {
            mRewardedAd.didOfferAd();
        }
    }

    public void didNotOfferAd() {
        if (mRewardedAd != null) {
            mRewardedAd.didNotOfferAd();
        }
    }

    private void precacheAd() {
        if (isValid()) {
            mRewardedAd.precache();
        }
    }

    /**
     * Needs the manager to be valid, this class's own loaded flag and the ad's own isLoaded; after
     * expiry or failure the ad is null, so this is false even with mAdIsLoaded still true.
     */
    public boolean isAdReadyToShow() {
        return isValid() && mAdIsLoaded && mRewardedAd.isLoaded();
    }

    /** This method will only display if the ad content is loaded.
    * The attempt is logged in every case. */
    public void showAd() {
        mLastAttemptTime = System.currentTimeMillis();
        // Log the attempt
        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.AD_TRACKING,
                                 ScrambleAnalytics.ZtKingdom.W2E_ATTEMPT, ScrambleAnalytics.ZtPhylum.ZADE, UUID.randomUUID().toString(),
                                 Services.getSessionManager().getCurrentUserId(),
                                 getAdSlotName(), 0L,
                                 "4.9.1");

        // When the ad is not ready, only the attempt is logged; the delegate gets no callback.
        if (isAdReadyToShow()) {
            // The Ad SDK can throw on show; report it and treat it as a display failure.
            try {
                mRewardedAd.show();
            } catch (WindowManager.BadTokenException e) {
                Crashlytics.logException(e);
                // Going through the SDK failure handler gives a thrown show the same logging,
                // destruction and onShowFailed notification.
                onFailedToDisplayAd(getAdSlotName());
            }
        }
    }

    public void reset() {
        // We are in a state where the ad should be reset for reuse, force it to be recreated.
        mAdIsLoaded = false;
        mRewardGranted = false;
        mAdExpired = false;
        mLastAttemptTime = 0;
        mAdShownTime = 0;

        // Flags are cleared first so an earlier granted reward does not block recreation.
        // Recreation happens only while the activity is alive.
        if (mActivity.get() != null) {
            // Destroying first is required because createAd skips when an ad already exists.
            destroyAd();
            createAd();
            precacheAd();
        }
    }

    public static String getAdSlotName() {
        return ScrambleApplication.getAdManager().getMobileAdsWatchToEarnBoostAdSlotName();
    }

    ///////////////////////////
    /// Ad SDK delegates.   ///
    ///////////////////////////
    @Override
    public void sessionStartSuccessful(String gameID, String sdkVersion) {

    }

    @Override
    public void sessionStartFailure(String gameID, String errorCode) {

    }

    @Override
    public void onLoadedAd(String slotName) {
        mAdIsLoaded = true;
    }

    @Override
    public void onFailedToLoadAd(String slotName) {
        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.AD_TRACKING,
                ScrambleAnalytics.ZtKingdom.W2E_UNAVAILABLE, ScrambleAnalytics.ZtPhylum.ZADE,
                UUID.randomUUID().toString(),
                Services.getSessionManager().getCurrentUserId(),
                slotName, 0L,
                "4.9.1");

        // After a load failure the ad is dropped, and only reset creates another one.
        destroyAd();
    }

    @Override
    public void onFailedToDisplayAd(String slotName) {
        // For example, an attempt at 5,000 ms that fails at 6,200 ms logs 1,200.
        long timeFromLastAttempt = System.currentTimeMillis() - mLastAttemptTime;
        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.AD_TRACKING,
                ScrambleAnalytics.ZtKingdom.W2E_FAILED, ScrambleAnalytics.ZtPhylum.ZADE,
                UUID.randomUUID().toString(),
                Services.getSessionManager().getCurrentUserId(),
                slotName, timeFromLastAttempt,
                "4.9.1");

        destroyAd();

        WatchToEarnDelegate delegate = mDelegate.get();
        if (delegate != null) {
            delegate.onShowFailed();
        }
    }

    @Override
    public void onFailedMemoryThreshold(String failedMemoryThresholdCode, String message) {

    }

    @Override
    public void onExpiredAd(String slotName) {
        // mAdIsLoaded stays true, but isAdReadyToShow turns false because the ad is now null.
        destroyAd();
        mAdExpired = true;
    }

    @Override
    public void onDisplayedAd(String slotName) {
        // Also serves as the start time for the dismiss and click durations.
        mAdShownTime = System.currentTimeMillis();

        long timeFromLastAttempt = System.currentTimeMillis() - mLastAttemptTime;
        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.AD_TRACKING,
                ScrambleAnalytics.ZtKingdom.W2E_DISPLAYED, ScrambleAnalytics.ZtPhylum.ZADE,
                UUID.randomUUID().toString(),
                Services.getSessionManager().getCurrentUserId(),
                getAdSlotName(), timeFromLastAttempt,
                "4.9.1");

        WatchToEarnDelegate delegate = mDelegate.get();
        if (delegate != null) {
            delegate.onShowStarted();
        }
    }

    @Override
    public void onDismissedAd(String slotName, boolean completed) {
        // If no display was reported since the last reset, mAdShownTime is 0 and the logged
        // duration is the current epoch time.
        long adShownDuration = System.currentTimeMillis() - mAdShownTime;

        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.AD_TRACKING,
                ScrambleAnalytics.ZtKingdom.W2E_DISMISSED, ScrambleAnalytics.ZtPhylum.ZADE,
                UUID.randomUUID().toString(),
                Services.getSessionManager().getCurrentUserId(),
                getAdSlotName(), adShownDuration,
                "4.9.1");
        // The ad is destroyed on every dismissal whatever completed says; the reward arrives only
        // through processCredit.
        destroyAd();

        WatchToEarnDelegate delegate = mDelegate.get();
        if (delegate != null) {
            delegate.onShowFinished();
        }
    }

    @Override
    public void onClickedAd(String slotName) {
        // A click is only logged; the ad is neither destroyed nor reported to the delegate.
        long adShownDuration = System.currentTimeMillis() - mAdShownTime;

        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.AD_TRACKING,
                ScrambleAnalytics.ZtKingdom.W2E_CLICKED, ScrambleAnalytics.ZtPhylum.ZADE,
                UUID.randomUUID().toString(),
                Services.getSessionManager().getCurrentUserId(),
                getAdSlotName(), adShownDuration,
                "4.9.1");
    }

    ///////////////////////////
    ///Rewarded Ad SDK delegates.///
    ///////////////////////////
    @Override
    public void processCredit(IncentivizedCredit credit) {
        // Both the completion and the credit events are logged before the reward completion is
        // attempted, so they appear even if that attempt fails.
        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.AD_TRACKING,
                ScrambleAnalytics.ZtKingdom.W2E_COMPLETED, ScrambleAnalytics.ZtPhylum.ZADE,
                UUID.randomUUID().toString(),
                Services.getSessionManager().getCurrentUserId(),
                getAdSlotName(), 0L,
                "4.9.1");

        Services.getAnalytics().countEvent(ScrambleAnalytics.ZtCounter.AD_TRACKING,
                ScrambleAnalytics.ZtKingdom.W2E_CREDIT, ScrambleAnalytics.ZtPhylum.ZADE,
                UUID.randomUUID().toString(),
                Services.getSessionManager().getCurrentUserId(),
                getAdSlotName(), 0L,
                "4.9.1");

        // Grant player the reward!
        Activity currentActivity = mActivity.get();
        // If the activity is gone, the credit is not completed, no reward flag is set and the
        // delegate is not told.
        if (currentActivity != null) {
            MeldelixAdsManager.completeActivity(currentActivity, credit, new CompleteActivityListener() {
                @Override
                public void onCompleteActivitySuccess(IncentivizedReward reward) {
                    // The flag is set before the delegate is called, so the delegate already sees
                    // isRewardGranted as true; it also blocks new ads until reset.
                    mRewardGranted = true;

                    WatchToEarnDelegate delegate = mDelegate.get();
                    if (delegate != null) {
                        delegate.grantReward();
                    }
                }

                @Override
                public void onCompleteActivityFailure(String error) {
                    // On failure the reward is only logged: mRewardGranted stays false and the
                    // delegate gets no call.
                    Crashlytics.log(1, "GrantRewardFailed", error);
                }
            });
        }
    }

    /**
     * onShowStarted comes from onDisplayedAd, onShowFailed from display failures, onShowFinished
     * from every dismissal, and grantReward from a successful reward completion.
     */
    public interface WatchToEarnDelegate {
        public void onShowStarted();

        public void onShowFailed();

        public void onShowFinished();

        public void grantReward();

    }
}
