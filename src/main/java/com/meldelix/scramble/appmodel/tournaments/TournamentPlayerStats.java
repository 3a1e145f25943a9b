/*
 * Holds a player's all-time tournament totals for one meta-event, either zeroed for a given player
 * id or read from a server metrics object.
 */
package com.meldelix.scramble.appmodel.tournaments;

import com.google.gson.JsonObject;
import com.meldelix.scramble.JsonUtils;

public class TournamentPlayerStats {
    public long mPlayerId;
    public int mAllTimeTotalWins;
    public int mAllTimeTotalLosses;
    public int mAllTime1stPlaceWins;
    public int mAllTime2ndPlaceWins;
    public int mAllTimeTicketsWon;
    public long mAllTimePoints;
    public float mAllTimeWordsFound;
    public float mAllTimePointsPerWord;
    public float mAllTimePointsPerRound;
    public float mRoundScoreCount;
    public int mTournamentsPlayed;
    public long mLevel;

    /**
     * Starts every counter and average at zero and the level at 1.
     */
    public TournamentPlayerStats(long userId) {
        mPlayerId = userId;
        mAllTimeTotalWins = 0;
        mAllTimeTotalLosses = 0;
        mAllTime1stPlaceWins = 0;
        mAllTime2ndPlaceWins = 0;
        mAllTimeTicketsWon = 0;
        mAllTimePoints = 0;
        mAllTimeWordsFound = 0;
        mAllTimePointsPerWord = 0;
        mAllTimePointsPerRound = 0;
        mRoundScoreCount = 0;
        mTournamentsPlayed = 0;
        mLevel = 1;
    }

    public TournamentPlayerStats(JsonObject metricsObject) {
        // When metricsObject is null nothing is assigned, so every field keeps its Java default,
        // including mLevel at 0 instead of 1.
        if (metricsObject != null) {
            // The metrics object carries no player id, so it is left at 0; round score count and
            // tournaments played are not read from the JSON.
            mPlayerId = 0;
            mAllTimeTotalWins = JsonUtils.getIntOrZero(metricsObject, "num_wins");
            mAllTimeTotalLosses = JsonUtils.getIntOrZero(metricsObject, "num_losses");
            mAllTime1stPlaceWins = JsonUtils.getIntOrZero(metricsObject, "num_first_place");
            mAllTime2ndPlaceWins = JsonUtils.getIntOrZero(metricsObject, "num_second_place");
            mAllTimeTicketsWon = JsonUtils.getIntOrZero(metricsObject, "tickets_won");
            mAllTimePoints = JsonUtils.getLongOrZero(metricsObject, "total_points");
            mAllTimeWordsFound = JsonUtils.getFloatOrZero(metricsObject, "total_words_found");
            mAllTimePointsPerWord = JsonUtils.getFloatOrZero(metricsObject, "average_points_per_word");
            mAllTimePointsPerRound = JsonUtils.getFloatOrZero(metricsObject, "average_points_per_round");
            mRoundScoreCount = 0;
            mTournamentsPlayed = 0;
            mLevel = 1;
        }
    }

}
