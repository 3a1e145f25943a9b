/*
 * Builds a tournament participant as a WFUser that also carries per-round score, seat and
 * word-count arrays, either from a server JSON object or from an existing user. Both constructors
 * that set the arrays start every round slot at -1, meaning no value yet; the JSON constructor
 * then fills the slots from "rounds" and gives bots a negative id. Per-meta-event stats live in
 * mUserStats keyed by name; parseUserStats fills the map and update replaces it. The averaging
 * methods blend those stored totals with the current round arrays.
 */
package com.meldelix.scramble.appmodel.tournaments;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.JsonUtils;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.HashMap;
import java.util.Map;

public class TournamentPlayer extends WFUser {
    public static final String TOURNAMENT_STATS = "tournament_stats";
    public static final String ALL_TIME = "all_time";

    public String mZid;
    /** A list of round scores indexed substracting (1) since zero is the first round. */
    public int[] mScores;
    /** A list of seat numbers indexed substracting (1) since zero is the first round. */
    public int[] mSeats;
    /** A list of word counts indexed substracting (1) since zero is the first round. */
    public int[] mWords;
    public int mEnergy;
    public int mSkillRating;
    public int mGamesWon;
    public int mRound;
    private long mBotLevel;

    public Map<String, TournamentPlayerStats> mUserStats = new HashMap<>();

    public TournamentPlayer(JsonObject json, int round, long[] bots) {
        mRound = round;
        mXp = JsonUtils.getLongOrZero(json, "xp");
        mLevel = JsonUtils.getIntOrZero(json, "level");
        mSkillRating = JsonUtils.getIntOrZero(json, "skill_rating");
        mEnergy = JsonUtils.getIntOrZero(json, "energy");
        mGamesWon = JsonUtils.getIntOrZero(json, "num_games_won");
        // Three slots, one per round, with index 0 being the first round; -1 marks a round with no
        // value so far.
        mScores = new int[3]; mSeats = new int[3]; mWords = new int[3];
        mScores[0] = mScores[1] = mScores[2] = -1;
        mSeats[0] = mSeats[1] = mSeats[2] = -1;
        mWords[0] = mWords[1] = mWords[2] = -1;

        JsonArray scoresArray = JsonUtils.getJsonArray(json, "rounds");
        // A missing "rounds" array is treated as empty, so every slot keeps its -1.
        int length = (scoresArray == null ? 0 : scoresArray.size());
        for (int i = 0; i < length; i++) {
            JsonObject scoreObj = scoresArray.get(i).getAsJsonObject();
            // Each field is read with -1 as the fallback, so a round entry that lacks a field
            // stays unset.
            mScores[i] = JsonUtils.getIntOr(scoreObj, "points", -1);
            mSeats[i] = JsonUtils.getIntOr(scoreObj, "seat", -1);
            mWords[i] = JsonUtils.getIntOr(scoreObj, "words_found", -1);
        }
        mZid = JsonUtils.getStringOrEmpty(json, "meldelix_account_id");
        mUserId = JsonUtils.getLong(json, "id");
        mFacebookId = JsonUtils.getStringOrEmpty(json, "fb_id");
        mName = JsonUtils.getStringOrEmpty(json, "name");

        // Bots get a negative id derived from their first seat
        int index = (bots == null) ? 0 : bots.length;
        // Scans the bot id list from the last entry down; on a match the id becomes minus the
        // first-round seat minus one, so seat 0 gives -1 and seat 3 gives -4. Any seat of 0 or
        // more yields an id below zero, which is what isBotPlayer tests.
        while (index-- > 0) {
            if (mUserId == bots[index]) {
                mUserId = ((mSeats[0] * -1) - 1);
                break;
            }
        }

        JsonObject statsObject = JsonUtils.getJsonObject(json, TOURNAMENT_STATS);
        parseUserStats(statsObject);
    }

    /**
     * When user is null nothing is assigned and the three arrays stay null; the averaging methods
     * check for null arrays before reading them.
     */
    public TournamentPlayer(WFUser user) {
        if( user != null ) {
            mUserId = user.getUserId();
            mFacebookId = user.getFacebookId();
            mName = user.getName();
            mFacebookName = user.getFacebookName();
            mFirstName = user.getFirstName();
            mLastName = user.getLastName();
            mGwfImageUrl = user.getGwfImageUrl();
            mScores = new int[3]; mSeats = new int[3]; mWords = new int[3];
            mScores[0] = mScores[1] = mScores[2] = -1;
            mSeats[0] = mSeats[1] = mSeats[2] = -1;
            mWords[0] = mWords[1] = mWords[2] = -1;
            mSkillRating = 0;
            mEnergy = 0;
            mGamesWon = 0;
            mXp = user.getXp();
            mLevel = user.getLevel();
            mImageResId = user.mImageResId;
            mImagePath = user.mImagePath;
            parseUserStats(user.getExtendedValue(TOURNAMENT_STATS));
        }
    }

    public TournamentPlayer(WFUser user, Map<String, TournamentPlayerStats> userStats) {
        this(user);
        // The map is copied into a new HashMap, so later changes to this player's stats do not
        // touch the caller's map.
        mUserStats = new HashMap<>(userStats);
        TournamentPlayerStats allTimeUserStats = mUserStats.get(ALL_TIME);

        // The level copied from the user is replaced by the all-time entry's level, or by 1 when
        // there is no all-time entry.
        if (allTimeUserStats != null) {
            mLevel = allTimeUserStats.mLevel;
        } else {
            mLevel = 1;
        }

    }

    @Override
    public long getLevel() {
        // Bots report the level given through setBotLevel, which is 0 until it is set; other
        // players use the stored level.
        return isBotPlayer() ? mBotLevel : super.getLevel();
    }

    public void setBotLevel(long level) {
        mBotLevel = level;
    }

    public boolean isBotPlayer() {
        return mUserId < 0;
    }

    public boolean isDefaultBotName() {
        // True for a null name, for the listed prefixes, and for any name ending in "Coach".
        return mName == null || mName.startsWith("Scramble") || mName.startsWith("Word Streak")
                || mName.startsWith("Coach") || mName.startsWith("Player") || mName.endsWith("Coach");
    }

    public void update(TournamentPlayer tUser) {
        mXp = tUser.mXp;
        mLevel = tUser.mLevel;
        mSkillRating = tUser.mSkillRating;
        mEnergy = tUser.mEnergy;
        mGamesWon = tUser.mGamesWon;
        mRound = tUser.mRound;
        // The values are copied into this player's existing arrays instead of swapping array
        // references, so code holding those arrays sees the new values.
        mScores[0] = tUser.mScores[0];
        mScores[1] = tUser.mScores[1];
        mScores[2] = tUser.mScores[2];
        mSeats[0] = tUser.mSeats[0];
        mSeats[1] = tUser.mSeats[1];
        mSeats[2] = tUser.mSeats[2];
        mWords[0] = tUser.mWords[0];
        mWords[1] = tUser.mWords[1];
        mWords[2] = tUser.mWords[2];
        // An empty or null incoming stats map keeps the current stats; otherwise the map is fully
        // replaced.
        if (!CollectionUtils.isEmpty(tUser.mUserStats)) {
            mUserStats.clear();
            mUserStats.putAll(tUser.mUserStats);
        }
    }

    private void parseUserStats(String statsJson) {
        // The literal text "null", in any case, is handled like a null value.
        if (statsJson == null || "null".equalsIgnoreCase(statsJson)) {
            return;
        }

        try {
            JsonObject o = JsonUtils.parseJsonObject(statsJson);
            parseUserStats(o);
        } catch (Exception ex) {
            // A parse failure is only logged, and the stats held before the call are kept.
            Crashlytics.logException(ex);
        }
    }

    private void parseUserStats(JsonObject userStatsObj) {
        if (userStatsObj != null) {
            // Existing entries are dropped before the new ones are added; each value must be a
            // JSON object to be read.
            mUserStats.clear();

            for (Map.Entry<String, JsonElement> entry : userStatsObj.entrySet()) {
                mUserStats.put(entry.getKey(), new TournamentPlayerStats(entry.getValue().getAsJsonObject()));
            }
        }
    }

    public int getAllTimeTotalWins(String metaEvent) {
        // An unknown meta-event counts as 0.
        TournamentPlayerStats metaEventStats = mUserStats.get(metaEvent);
        return metaEventStats == null ? 0 : metaEventStats.mAllTimeTotalWins;
    }

    public int getAllTime1stPlaceWins(String metaEvent) {
        TournamentPlayerStats metaEventStats = mUserStats.get(metaEvent);
        return metaEventStats == null ? 0 : metaEventStats.mAllTime1stPlaceWins;
    }

    public void incrementAllTime1stPlaceWins(String metaEvent) {
        // No entry is created when the meta-event is missing, so the increment is lost in that
        // case.
        TournamentPlayerStats metaEventStats = mUserStats.get(metaEvent);
        if (metaEventStats != null) {
            metaEventStats.mAllTime1stPlaceWins++;
        }
    }

    public int getAllTimeTicketsWon(String metaEvent) {
        TournamentPlayerStats metaEventStats = mUserStats.get(metaEvent);
        return metaEventStats == null ? 0 : metaEventStats.mAllTimeTicketsWon;
    }

    /*
     * Combines the stored totals for the given meta-event with the local round scores of the
     * current tournament. A round is counted as either a win or a loss.
     */
    public float getAllTimePointsPerRound(String metaEvent) {
        // Example: stored 900 points over 4 wins and 2 losses, local scores {150, -1, 0}. Only 150
        // is above 0, so the result is (900 + 150) / 7 = 150. Rounds scoring 0 are skipped just
        // like unset ones.
        TournamentPlayerStats metaEventStats = mUserStats.get(metaEvent);
        float totalPoints = metaEventStats == null ? 0 : metaEventStats.mAllTimePoints;
        int totalRounds = metaEventStats == null ? 0 : metaEventStats.mAllTimeTotalWins + metaEventStats.mAllTimeTotalLosses;

        if (mScores != null) {
            for (int i = 0; i < mScores.length; ++i) {
                if (mScores[i] > 0) {
                    // Update our points count
                    totalPoints += (float) mScores[i];
                    ++totalRounds;
                }
            }
        }

        // Need to make sure we don't blow up with divide by zero if there are no rounds
        return totalRounds == 0 ? 0 : totalPoints / totalRounds;
    }

    public float getAllTimeWordsPerRound(String metaEvent) {
        // Words per round is derived from points per round and points per word.
        float pointsPerRound = getAllTimePointsPerRound(metaEvent);
        // Example: 150 points per round divided by 5 points per word gives 30 words per round; 0
        // is returned if either input is not positive.
        float pointsPerWord = getAllTimePointsPerWord(metaEvent);

        return pointsPerRound > 0 && pointsPerWord > 0 ? pointsPerRound / pointsPerWord : 0f;
    }

    /*
     * Similarly we calculate the average points-per-word for the given meta-event:
     */
    public float getAllTimePointsPerWord(String metaEvent) {
        TournamentPlayerStats metaEventStats = mUserStats.get(metaEvent);
        float totalWords = metaEventStats == null ? 0 : metaEventStats.mAllTimeWordsFound;
        float totalPoints = metaEventStats == null ? 0 : metaEventStats.mAllTimePoints;

        if (mWords != null && mScores != null) {
            // Points and words are summed separately, so a round with words but no points adds
            // only to the word total. Example: stored 500 points and 100 words plus a local round
            // of 60 points and 12 words gives 560 / 112 = 5.
            for (int i = 0; i < mScores.length; ++i) {
                if (mScores[i] > 0) {
                    totalPoints += (float) mScores[i];
                }
                if (mWords[i] > 0) {
                    totalWords += (float) mWords[i];
                }
            }
        }

        // Calculate the ratio
        return totalWords == 0 ? 0 : totalPoints / totalWords;
    }

    @Override
    public String toString() {
        // Formatted as id, the account id in brackets, then the name.
        return mUserId + " [" + mZid + "] " + mName;
    }


}
