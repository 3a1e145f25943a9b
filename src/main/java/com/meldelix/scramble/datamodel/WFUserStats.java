/*
 * Holds one player's all-time game statistics together with the ids of their one-way friends and
 * blocked users, and is read and written by Gson under the annotated keys. parseUserStats builds a
 * fresh object from a server JSON reply's "all_time" section and stamps it with the current time,
 * so isExpired reports it stale one minute later. The two id collections are null until loaded,
 * which is different from loaded-but-empty, and the friend and block helpers all treat null as "no
 * ids". copyMissingDataFrom merges a second object into this one without overwriting collections
 * that are already loaded.
 */
package com.meldelix.scramble.datamodel;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meldelix.scramble.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WFUserStats extends WFModelObject {

    /**
     * Milliseconds since the epoch set through setCreatedAt; 0 means unknown, which hasCreatedAt
     * and getCreatedAt both treat as absent.
     */
    @SerializedName("mCreatedAt") private long mCreatedAt;
    /**
     * Time in milliseconds when parseUserStats built this object; isExpired compares it with the
     * clock and setExpired zeroes it.
     */
    @SerializedName("mUpdatedAt") public long mUpdatedAt;
    @SerializedName("mPlayerId") public long mPlayerId;
    @SerializedName("mNumTies") public int mNumTies;
    @SerializedName("mLsgScore") public int mLsgScore;
    @SerializedName("mLsgOpponent") public long mLsgOpponent;
    @SerializedName("mLsgLoss") public int mLsgLoss;
    /**
     * The mLsg fields are filled from the "lowest_scoring_game" object in parseUserStats, and
     * mLsgDate keeps the raw string without parsing it.
     */
    @SerializedName("mLsgDate") public String mLsgDate;
    @SerializedName("mLsgGameId") public long mLsgGameId;
    @SerializedName("mSpeed") public double mSpeed;
    @SerializedName("mCurrentWinningStreak") public int mCurrentWinningStreak;
    @SerializedName("mSpeedCount") public int mSpeedCount;
    @SerializedName("mGameScoreCount") public int mGameScoreCount;
    @SerializedName("mWinningStreak") public int mWinningStreak;
    @SerializedName("mLosses") public int mLosses;
    @SerializedName("mWins") public int mWins;
    @SerializedName("mTotalGameScore") public int mTotalGameScore;
    /**
     * The mHsg fields are filled in the same way from the "highest_scoring_game" object.
     */
    @SerializedName("mHsgScore") public int mHsgScore;
    @SerializedName("mHsgLoss") public int mHsgLoss;
    @SerializedName("mHsgOpponent") public long mHsgOpponent;
    @SerializedName("mHsgDate") public String mHsgDate;
    @SerializedName("mHsgGameId") public long mHsgGameId;
    @SerializedName("mHighestScoringWordPoints") public int mHighestScoringWordPoints;
    @SerializedName("mLongestWord") public String mLongestWord;
    /**
     * Gson stores this field under the annotation's key, not under the Java name, so changing the
     * string would stop data already stored under that key from loading into it.
     */
    @SerializedName("mHighestScoreingWord") public String mHighestScoringWord;
    /**
     * As with the field above, the stored key is the annotation string and not the field name.
     */
    @SerializedName("mFastedSpeed") public double mFastestSpeed;
    /**
     * A null list means the ids were never loaded, which differs from an empty list;
     * hasOneWayFriendsList and copyMissingDataFrom depend on that difference.
     */
    @SerializedName("mOneWayFriends") private List<Long> mOneWayFriends;
    /**
     * A null set means not loaded; because it is a set, an id added twice is kept once.
     */
    @SerializedName("mBlockedUsers") private Set<Long> mBlockedUsers;

    /**
     * Sets every counter to zero, both words to "" and both id collections to null. mCreatedAt and
     * mUpdatedAt stay 0, so a new object has no creation time and counts as expired until it is
     * stamped.
     */
    public WFUserStats(long playerId) {
        mPlayerId = playerId;
        mNumTies = 0;
        mLsgScore = 0;
        mLsgOpponent = 0L;
        mLsgLoss = 0;
        mLsgDate = null;
        mLsgGameId = 0L;
        mSpeed = 0.0;
        mCurrentWinningStreak = 0;
        mSpeedCount = 0;
        mGameScoreCount = 0;
        mWinningStreak = 0;
        mLosses = 0;
        mWins = 0;
        mTotalGameScore = 0;
        mHsgScore = 0;
        mHsgLoss = 0;
        mHsgOpponent = 0L;
        mHsgDate = null;
        mHsgGameId = 0L;
        mHighestScoringWordPoints = 0;
        mLongestWord = "";
        mHighestScoringWord = "";
        mFastestSpeed = 0.0;
        mOneWayFriends = null;
        mBlockedUsers = null;
    }

    @Override
    public long getServerId() {
        return 0;
    }

    public void setCreatedAt(Date timestamp) {
        if (timestamp != null) {
            mCreatedAt = timestamp.getTime();
        } else {
            mCreatedAt = 0;
        }
    }

    public boolean hasCreatedAt() {
        return mCreatedAt > 0L;
    }

    public Date getCreatedAt() {
        return mCreatedAt > 0L ? new Date(mCreatedAt) : null;
    }

    /**
     * The object is stale once more than 60000 ms have passed since mUpdatedAt; updated at
     * 1,000,000, it is still fresh at 1,060,000 and expired at 1,060,001.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - mUpdatedAt > 60000L;
    }

    /**
     * With mUpdatedAt at zero, the difference from the current time is far over the limit, so the
     * next isExpired call returns true.
     */
    public void setExpired() {
        mUpdatedAt = 0L;
    }

    /**
     * A null json, or one without an "all_time" object, gives a default object that carries only
     * the player id and the fresh timestamp. A missing key falls back to the given default, so the
     * two word fields become null here rather than the constructor's "". A missing nested game
     * object leaves its fields at their constructor values.
     */
    public static WFUserStats parseUserStats(JsonObject json, long playerId) {
        WFUserStats userStats = new WFUserStats(playerId);
        userStats.mUpdatedAt = System.currentTimeMillis();

        JsonObject allTimeObj = null;
        if (json != null) {
            allTimeObj = JsonUtils.getJsonObject(json, "all_time");
        }

        if (allTimeObj != null) {
            userStats.mNumTies = JsonUtils.getIntOr(allTimeObj, "num_ties", 0);
            userStats.mLongestWord = JsonUtils.getStringOr(allTimeObj, "longest_word", null);
            userStats.mSpeed = JsonUtils.getDoubleOr(allTimeObj, "speed", 0.0);
            userStats.mHighestScoringWordPoints = JsonUtils.getIntOr(allTimeObj, "highest_scoring_word_points", 0);
            userStats.mHighestScoringWord = JsonUtils.getStringOr(allTimeObj, "highest_scoring_word", null);
            userStats.mCurrentWinningStreak = JsonUtils.getIntOr(allTimeObj, "num_current_winning_streak", 0);
            userStats.mSpeedCount = JsonUtils.getIntOr(allTimeObj, "speed_count", 0);
            userStats.mGameScoreCount = JsonUtils.getIntOr(allTimeObj, "game_score_count", 0);
            userStats.mWinningStreak = JsonUtils.getIntOr(allTimeObj, "num_winning_streak", 0);
            userStats.mLosses = JsonUtils.getIntOr(allTimeObj, "num_losses", 0);
            userStats.mWins = JsonUtils.getIntOr(allTimeObj, "num_wins", 0);
            userStats.mTotalGameScore = JsonUtils.getIntOr(allTimeObj, "total_game_score", 0);
            userStats.mFastestSpeed = JsonUtils.getDoubleOr(allTimeObj, "fastest_speed", 0.0);

            JsonObject lsg = JsonUtils.getJsonObject(allTimeObj, "lowest_scoring_game");
            if (lsg != null) {
                userStats.mLsgScore = JsonUtils.getIntOr(lsg, "score", 0);
                userStats.mLsgLoss = JsonUtils.getIntOr(lsg, "loss", 0);
                userStats.mLsgOpponent = JsonUtils.getLongOr(lsg, "opponent_id", 0L);
                userStats.mLsgDate = JsonUtils.getStringOr(lsg, "date", null);
                userStats.mLsgGameId = JsonUtils.getLongOr(lsg, "game_id", 0L);
            }

            JsonObject hsg = JsonUtils.getJsonObject(allTimeObj, "highest_scoring_game");
            if (hsg != null) {
                userStats.mHsgScore = JsonUtils.getIntOr(hsg, "score", 0);
                userStats.mHsgLoss = JsonUtils.getIntOr(hsg, "loss", 0);
                userStats.mHsgOpponent = JsonUtils.getLongOr(hsg, "opponent_id", 0L);
                userStats.mHsgDate = JsonUtils.getStringOr(hsg, "date", null);
                userStats.mHsgGameId = JsonUtils.getLongOr(hsg, "game_id", 0L);
            }
        }

        return userStats;
    }

    public boolean hasOneWayFriendsList() {
        return mOneWayFriends != null;
    }

    public int getNumberOfOneWayFriends() {
        return mOneWayFriends == null ? 0 : mOneWayFriends.size();
    }

    /**
     * A read-only view backed by the live list, so later updates show through it; returns null
     * when the list was never loaded.
     */
    public List<Long> getOneWayFriendIds() {
        return mOneWayFriends == null ? null : Collections.unmodifiableList(mOneWayFriends);
    }

    /**
     * Unlike isFriend, this overload reads friend without a null check, so the caller must pass a
     * non-null user.
     */
    public boolean isOneWayFriend(WFUser friend) {
        return mOneWayFriends != null && mOneWayFriends.contains(friend.getUserId());
    }

    public boolean isOneWayFriend(long userId) {
        return mOneWayFriends != null && mOneWayFriends.contains(userId);
    }

    /**
     * Replaces the whole contents. The first call creates the list, so hasOneWayFriendsList
     * becomes true even when the collection passed in is empty.
     */
    public void updateOneWayFriendList(Collection<Long> friendUserIds) {
        if (mOneWayFriends == null) {
            mOneWayFriends = new ArrayList<Long>();
        } else {
            mOneWayFriends.clear();
        }

        mOneWayFriends.addAll(friendUserIds);
    }

    /**
     * The ArrayList keeps duplicates: an id added twice counts twice in getNumberOfOneWayFriends,
     * and removeOneWayFriends drops both copies.
     */
    public void addOneWayFriends(Collection<Long> userIds) {
        if (mOneWayFriends == null) {
            mOneWayFriends = new ArrayList<Long>();
        }

        mOneWayFriends.addAll(userIds);
    }

    /**
     * Does nothing when the list was never loaded, so it stays null rather than turning into an
     * empty list.
     */
    public void removeOneWayFriends(Collection<Long> userIds) {
        if (mOneWayFriends != null) {
            mOneWayFriends.removeAll(userIds);
        }
    }

    public void removeFromBlockedUsers(Collection<Long> userIds) {
        if (mBlockedUsers != null) {
            mBlockedUsers.removeAll(userIds);
        }
    }

    /**
     * The set is created on the first call, and ids that are already present are ignored.
     */
    public void addToBlockedUsers(Collection<Long> userIds) {
        if (mBlockedUsers == null) {
            mBlockedUsers = new HashSet<Long>();
        }

        mBlockedUsers.addAll(userIds);
    }

    public boolean isBlockedUser(WFUser user) {
        return user != null && isBlockedUser(user.getUserId());
    }

    public boolean isBlockedUser(long userId) {
        return mBlockedUsers != null && mBlockedUsers.contains(userId);
    }

    public int getNumberOfBlockedUsers() {
        return mBlockedUsers == null ? 0 : mBlockedUsers.size();
    }

    public boolean isBlockedUsersMissing() {
        return mBlockedUsers == null;
    }

    public boolean isFriend(WFUser user) {
        return user != null ? isOneWayFriend(user) : false;
    }

    /**
     * Fills in only the collections this object has not loaded, copying the other object's ids
     * into new collections instead of sharing them; a collection already loaded here, even an
     * empty one, is kept. mCreatedAt works differently: it is taken from the other object whenever
     * that object has one, replacing this object's own value. Counters and mUpdatedAt are left
     * alone.
     */
    public void copyMissingDataFrom(WFUserStats otherUserStats) {
        if (mBlockedUsers == null && otherUserStats.mBlockedUsers != null) {
            addToBlockedUsers(otherUserStats.mBlockedUsers);
        }

        if (mOneWayFriends == null && otherUserStats.mOneWayFriends != null) {
            addOneWayFriends(otherUserStats.mOneWayFriends);
        }

        if (otherUserStats.mCreatedAt > 0) {
            mCreatedAt = otherUserStats.mCreatedAt;
        }
    }
}
