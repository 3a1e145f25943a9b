/*
 * Turns a fast play status reply into a completion flag and a ranked leaderboard. Each
 * "player_scores" entry with a positive id becomes a WFLeaderboardEntry. The one exception is a
 * score of 0 while the round is still running, which is kept only for the current user. The
 * entries are then sorted with the comparator below and given dense ranks, so that equal scores
 * share a rank and the next distinct score takes the next number.
 */
package com.meldelix.scramble.appmodel.fastplay;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFLeaderboardEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastPlayStatus {
    private static final String LOG_TAG = FastPlayStatus.class.getSimpleName();

    /**
     * Orders higher scores first. When scores tie, the current user comes first, and other ties go
     * by user id with the higher id first. For example, with id 3 on 20 and ids 5 and 9 on 10, and
     * current user 5, the order is 3, 5, 9; if the current user is 7, it is 3, 9, 5. The current
     * user id is looked up again on every tied comparison.
     */
    private static final Comparator<WFLeaderboardEntry> FAST_PLAY_LEADERBOARD_COMPARATOR = new Comparator<WFLeaderboardEntry>() {
        @Override
        public int compare(WFLeaderboardEntry userRow, WFLeaderboardEntry userRow1) {
            int compInt = 0;

            // Descending score sort (higher score is first in list)
            final long compScore = userRow1.mScore - userRow.mScore;
            if (compScore != 0) {
                compInt = (int)compScore;
            }
            // Manual tie breaker sort.  Secondary current user at top, otherwise secondary UserID

            else {
                final long currentUserId = ManagerRegistry.getUserCenter().getCurrentUserId();

                if (currentUserId == userRow1.mGWFUserId) {
                    compInt = 1;
                }
                else if (currentUserId == userRow.mGWFUserId) {
                    compInt = -1;
                }
                else {
                    // Secondary UserId sort
                    compInt = Long.compare(userRow1.mGWFUserId, userRow.mGWFUserId);
                }
            }

            return compInt;
        }
    };


    private long mFastPlayId;
    private boolean mIsComplete;
    private Map<Long, Integer> mUserIdScoreMap;
    private List<WFLeaderboardEntry> mLeaderboardEntryList;

    public FastPlayStatus(JsonObject postDataResult) {
        mUserIdScoreMap = new HashMap<Long, Integer>();
        mLeaderboardEntryList = new ArrayList<WFLeaderboardEntry>();

        mFastPlayId = JsonUtils.getLong(postDataResult, "quick_round_id");
        // The completion flag is read before the loop because the zero-score filter below calls
        // getIsComplete.
        mIsComplete = JsonUtils.getBoolean(postDataResult, "is_over?");

        final JsonArray playerScoresArray = JsonUtils.getJsonArray(postDataResult, "player_scores");
        if ((playerScoresArray != null) && (playerScoresArray.size() > 0)) {
            for (final JsonElement playerScore : playerScoresArray) {
                // Null elements are skipped. The same id listed twice adds two leaderboard rows,
                // but the map keeps only the later score.
                if (playerScore != null) {
                    try {
                        final JsonObject playerScoreJson = playerScore.getAsJsonObject();
                        final Long userId = JsonUtils.getLong(playerScoreJson, "id");
                        final Integer score = JsonUtils.getIntOr(playerScoreJson, "points", 0);

                        // In the FastPlay leaderboard, we don't show users reported with 0 scores... UNLESS the game
                        // is over, or we're the current user.
                        if ((getIsComplete() || (score > 0) || (ManagerRegistry.getUserCenter().getCurrentUserId() == userId)) &&
                                (userId > 0)) {
                            mUserIdScoreMap.put(userId, score);

                            mLeaderboardEntryList.add(new WFLeaderboardEntry(userId, 0, score, null, null, null, null));
                        }
                    }
                    catch (NumberFormatException nfe) {
                        // Only a NumberFormatException skips an entry in this way; it is logged
                        // with the raw entry JSON and reported wrapped in a new Exception.
                        String message = String.format("couldn't parse fast play score entry: [%s]", playerScore.toString());
                        Log.e(LOG_TAG, message);
                        Crashlytics.logException(new Exception(message));
                    }
                }
            }
        }

        // Sort leader board entry
        Collections.sort(mLeaderboardEntryList, FAST_PLAY_LEADERBOARD_COMPARATOR);

        // Starting above any score makes the first row rank 1. After that, the rank goes up only
        // when the score drops below the one before. For example, sorted scores 30, 30, 20 and 0
        // get ranks 1, 1, 2 and 3.
        long iPreviousScore = Long.MAX_VALUE;

        int previousRank = 0;
        for (int rowIter = 0; rowIter < mLeaderboardEntryList.size(); ++rowIter) {
            final WFLeaderboardEntry currentUserRow = mLeaderboardEntryList.get(rowIter);

            if (currentUserRow.mScore < iPreviousScore) {
                previousRank++;
            }
            currentUserRow.mGlobalRank = previousRank;

            iPreviousScore = currentUserRow.mScore;
        }
    }


    public long getFastPlayId() {
        return mFastPlayId;
    }

    public void setFastPlayId(long fastPlayId) {
        mFastPlayId = fastPlayId;
    }

    public boolean getIsComplete() {
        return mIsComplete;
    }

    /**
     * Returns the internal list itself, so any change a caller makes alters this object's
     * leaderboard.
     */
    public List<WFLeaderboardEntry> getLeaderboardEntryList() {
        return mLeaderboardEntryList;
    }
}
