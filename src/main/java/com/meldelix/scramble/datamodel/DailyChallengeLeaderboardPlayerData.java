package com.meldelix.scramble.datamodel;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * One user's daily-challenge scores from the leaderboard server: for each board name, the score
 * per period offset (0 is the current period, 1 the one before, ...).
 */
public class DailyChallengeLeaderboardPlayerData {
    public final String mUserId;
    public final Map<String, SparseArray<Long>> mBoardOffsetScores = new HashMap<String, SparseArray<Long>>();

    public DailyChallengeLeaderboardPlayerData(String userId) {
        mUserId = userId;
    }
}
