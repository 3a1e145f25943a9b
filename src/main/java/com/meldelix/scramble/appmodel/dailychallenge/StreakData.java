/*
 * Tracks a player's daily-challenge streak as five values held in memory, loaded from and written
 * to SharedPreferences and mirrored to the remote user data as a JSON string. Callers record plays
 * through update, then call persist to save them. clearStreakIfChallengeSkipped resets the run
 * when challenge ids jump by more than one, and updateBasedOnUserData merges remote values by
 * keeping the larger of each. Challenges are compared by integer id, so the attempted and
 * completed checks treat every id up to the stored one as done. A reward is due each time the
 * count of completions lands on a multiple of five.
 */
package com.meldelix.scramble.appmodel.dailychallenge;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.remoteservice.ThreadMode;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StreakData {
    private static final String LOG_TAG = StreakData.class.getSimpleName();

    private static final String DAILY_CHALLENGE_STREAK = "streak";
    private static final String DAILY_CHALLENGE_LAST_ATTEMPTED = "last_attempted";
    private static final String DAILY_CHALLENGE_LAST_COMPLETED = "last_completed";
    private static final String DAILY_CHALLENGE_LAST_STREAK_REWARD = "last_streak_reward";
    private static final String DAILY_CHALLENGE_COMPLETED_STREAK = "has_completed_streak";

    /**
     * Number of completions that make one full streak; isStreak, getStreak and the reward check
     * all use it as a modulus.
     */
    private static final int DAILY_CHALLENGE_STREAK_LENGTH = 5;

    private int mCurrentStreak = 0;
    /**
     * Ids default to -1, meaning no challenge attempted, completed or rewarded yet; each id check
     * tests for -1 first.
     */
    private int mLastChallengeAttempted = -1;
    private int mLastChallengeCompleted = -1;
    private int mLastChallengeStreakReward = -1;
    private boolean mHasPreviouslyCompletedStreak;

    public void loadFromPrefs(SharedPreferences prefs) {
        mCurrentStreak = prefs.getInt(DAILY_CHALLENGE_STREAK, 0);
        mLastChallengeAttempted = prefs.getInt(DAILY_CHALLENGE_LAST_ATTEMPTED, -1);
        mLastChallengeCompleted = prefs.getInt(DAILY_CHALLENGE_LAST_COMPLETED, -1);
        mLastChallengeStreakReward = prefs.getInt(DAILY_CHALLENGE_LAST_STREAK_REWARD, -1);
        mHasPreviouslyCompletedStreak = prefs.getBoolean(DAILY_CHALLENGE_COMPLETED_STREAK, false);
    }

    /**
     * Writes all five values synchronously with commit, then optionally pushes them to user data;
     * updateBasedOnUserData passes false so values just merged from the server are not sent
     * straight back.
     */
    public synchronized void persist(SharedPreferences prefs, boolean shouldUpdateStreakUserData) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DAILY_CHALLENGE_STREAK, mCurrentStreak);
        editor.putInt(DAILY_CHALLENGE_LAST_ATTEMPTED, mLastChallengeAttempted);
        editor.putInt(DAILY_CHALLENGE_LAST_COMPLETED, mLastChallengeCompleted);
        editor.putInt(DAILY_CHALLENGE_LAST_STREAK_REWARD, mLastChallengeStreakReward);
        editor.putBoolean(DAILY_CHALLENGE_COMPLETED_STREAK, mHasPreviouslyCompletedStreak);
        editor.commit();

        if (shouldUpdateStreakUserData) {
            updateUserDataWithStreakData();
        }
    }

    /**
     * Sends four of the five values as one JSON string under daily_challenge_streaks; the
     * completed-streak flag stays local only.
     */
    private synchronized void updateUserDataWithStreakData() {
        JsonObject streakData = new JsonObject();
        streakData.addProperty(DAILY_CHALLENGE_STREAK, Integer.valueOf(mCurrentStreak));
        streakData.addProperty(DAILY_CHALLENGE_LAST_ATTEMPTED, Integer.valueOf(mLastChallengeAttempted));
        streakData.addProperty(DAILY_CHALLENGE_LAST_COMPLETED, Integer.valueOf(mLastChallengeCompleted));
        streakData.addProperty(DAILY_CHALLENGE_LAST_STREAK_REWARD, Integer.valueOf(mLastChallengeStreakReward));
        Map<String, String> streaksToAddToUserData = new HashMap<String, String>(1);
        streaksToAddToUserData.put("daily_challenge_streaks", streakData.toString());
        ManagerRegistry.getFriendsManager().updateUserData(
                ScrambleApplication.getInstance(), streaksToAddToUserData, null, null, ThreadMode.BackgroundThreadCallbackToUI);
    }

    public void updateBasedOnUserData(SharedPreferences prefs, String streakString) {
        // A null value and the literal text null both mean the server holds no streak, so local
        // data is left untouched.
        if (streakString != null && !TextUtils.equals(streakString, "null")) {
            try {
                JsonObject user = JsonUtils.parseJsonObject(streakString);
                // All four values are read before any field changes, so a failure while parsing or
                // reading leaves the local state as it was.
                int streak = JsonUtils.getIntOrZero(user, DAILY_CHALLENGE_STREAK);
                int attempt = JsonUtils.getIntOrZero(user, DAILY_CHALLENGE_LAST_ATTEMPTED);
                int complete = JsonUtils.getIntOrZero(user, DAILY_CHALLENGE_LAST_COMPLETED);
                int streakReward = JsonUtils.getIntOrZero(user, DAILY_CHALLENGE_LAST_STREAK_REWARD);

                // Each value keeps whichever is larger, local or remote; e.g. a local streak of 3
                // and a remote one of 5 gives 5, while a remote 2 leaves the local 3.
                if (streak > mCurrentStreak) {
                    mCurrentStreak = streak;
                }

                if (attempt > mLastChallengeAttempted) {
                    mLastChallengeAttempted = attempt;
                }

                if (complete > mLastChallengeCompleted) {
                    mLastChallengeCompleted = complete;
                }

                if (streakReward > mLastChallengeStreakReward) {
                    mLastChallengeStreakReward = streakReward;
                }

                persist(prefs, false);
            } catch (Exception error) {
                // Malformed streak data is ignored.
            }
        }
    }

    /** Clears the streak data when one or more challenges were skipped since the last attempt.
     */
    public void clearStreakIfChallengeSkipped(SharedPreferences prefs, DailyChallenge challenge) {
        int challengeId = challenge.getId();
        // Nothing is cleared when nothing was ever attempted or the new id is at most one past the
        // last attempt; e.g. with last attempted 10, challenge 11 keeps the streak and challenge
        // 12 clears it.
        if (mLastChallengeAttempted == -1 || challengeId <= mLastChallengeAttempted + 1) {
            return;
        }

        Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS,
                "daily_challenge", "clear_streak",
                String.valueOf(challengeId), String.valueOf(mLastChallengeAttempted),
                new Date(ManagerRegistry.getTokenManager().getCurrentTimeWithOffset()), 1L, null);

        // The reward marker is kept, so shouldPresentStreakReward goes on comparing later
        // completions against it.
        mCurrentStreak = 0;
        mLastChallengeAttempted = -1;
        mLastChallengeCompleted = -1;
        mHasPreviouslyCompletedStreak = false;
        persist(prefs, true);
    }

    public boolean shouldPresentStreakReward() {
        // True only when a newer challenge was completed than the last rewarded one and the streak
        // sits on a multiple of five; e.g. completed 20, rewarded 15 and streak 10 give true until
        // updateReward sets the marker to 20.
        return mLastChallengeCompleted > mLastChallengeStreakReward && isStreak();
    }

    public boolean isStreak() {
        // A streak of 5 or 10 counts and 7 does not, while 0 is excluded even though 0 % 5 is 0.
        return mCurrentStreak > 0 && mCurrentStreak % DAILY_CHALLENGE_STREAK_LENGTH == 0;
    }

    public void updateReward() {
        mLastChallengeStreakReward = mLastChallengeCompleted;
    }

    public boolean isChallengeCompleted(DailyChallenge challenge) {
        return mLastChallengeCompleted != -1 && challenge.getId() <= mLastChallengeCompleted;
    }

    public boolean isChallengeAttempted(DailyChallenge challenge) {
        return mLastChallengeAttempted != -1 && challenge.getId() <= mLastChallengeAttempted;
    }

	/**
	 * Worked numbers: a streak of 7 shows 2, a streak of 10 shows 5 and a streak of 0 shows 0.
	 */
	public int getStreak() {
		// Return the streak, except if the streak is complete.
		// If the streak is complete, return the length of the streak instead.
        return isStreak() ? DAILY_CHALLENGE_STREAK_LENGTH : mCurrentStreak % DAILY_CHALLENGE_STREAK_LENGTH;
    }

    public boolean hasPreviouslyCompletedStreak() {
        return mHasPreviouslyCompletedStreak;
    }

    /**
     * Changes memory only, so callers must call persist to save. Completing the same id twice in a
     * row adds to the streak once, because the second call finds it already stored as last
     * completed.
     */
    public void update(DailyChallenge challenge, boolean hasCompleted) {
        mLastChallengeAttempted = challenge.getId();
        if (hasCompleted && mLastChallengeCompleted != challenge.getId()) {
            mLastChallengeCompleted = challenge.getId();
            mCurrentStreak++;

            if (isStreak()) {
                mHasPreviouslyCompletedStreak = true;
            }
        }
    }

    public int getLastChallengeCompleted() {
        return mLastChallengeCompleted;
    }

    /**
     * Replaces all five values with no checks, writes the same keys as persist and always pushes
     * them to user data.
     */
    public void overrideStreakData(SharedPreferences prefs, int currentStreak, int lastChallengeAttempted,
                   int lastChallengeCompleted, int lastChallengeStreakReward, boolean hasPreviouslyCompletedStreak) {
        mCurrentStreak = currentStreak;
        mLastChallengeAttempted = lastChallengeAttempted;
        mLastChallengeCompleted = lastChallengeCompleted;
        mLastChallengeStreakReward = lastChallengeStreakReward;
        mHasPreviouslyCompletedStreak = hasPreviouslyCompletedStreak;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(DAILY_CHALLENGE_STREAK, mCurrentStreak);
        editor.putInt(DAILY_CHALLENGE_LAST_ATTEMPTED, mLastChallengeAttempted);
        editor.putInt(DAILY_CHALLENGE_LAST_COMPLETED, mLastChallengeCompleted);
        editor.putInt(DAILY_CHALLENGE_LAST_STREAK_REWARD, mLastChallengeStreakReward);
        editor.putBoolean(DAILY_CHALLENGE_COMPLETED_STREAK, mHasPreviouslyCompletedStreak);
        editor.commit();

        updateUserDataWithStreakData();
    }
}
