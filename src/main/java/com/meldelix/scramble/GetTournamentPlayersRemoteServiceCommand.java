/*
 * Fetches tournament statistics for a list of players and turns them into a map from user id
 * string to TournamentPlayer. The constructor joins the ids for TournamentPlayersParameters, and
 * the base class passes the JSON reply to parseJson. parseTournamentPlayers reads one object per
 * player, whose keys are game names plus a level entry.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayer;
import com.meldelix.scramble.appmodel.tournaments.TournamentPlayerStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTournamentPlayersRemoteServiceCommand extends BaseRemoteServiceCommand
{
    /**
     * The ids joined with commas, so [5, 9] becomes "5,9". It is built once so the request can
     * send it as it is.
     */
    final String userIds;

    @Override
    protected Object parseJson(JsonObject json)
    {
        return parseTournamentPlayers(json);
    }

    public GetTournamentPlayersRemoteServiceCommand(Context appContext,
                                                    RemoteCallback<Map<String, TournamentPlayer>> callback,
                                                    List<Long> playerIds)
    {
        super(appContext, callback);
        userIds = TextUtils.join(",", playerIds.toArray());
    }

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new TournamentPlayersParameters(this);
    }

    protected Map<String, TournamentPlayer> parseTournamentPlayers(JsonObject json)
    {
        // A null reply gives an empty map.
        Map<String, TournamentPlayer> results = new HashMap<String, TournamentPlayer>();

        if (json != null)
        {
            for (Map.Entry e : json.entrySet())
            {
                // A fresh stats map for each player, keyed by game name.
                Map<String, TournamentPlayerStats> playerStatsArray = new HashMap<String, TournamentPlayerStats>();
                // A failure inside one player's entry, such as a non-object value or a non-numeric
                // key, is logged to Crashlytics and only that player is skipped. Players already
                // parsed stay in the result.
                try
                {
                    for (Map.Entry gameEntries : ((JsonElement) e.getValue()).getAsJsonObject().entrySet())
                    {
                        // level is a per-player value, not a game, so it is kept out of the stats.
                        // Its value is read from the player's object and copied into each game's
                        // stats. Example: {"level":4,"classic":{...},"blitz":{...}} gives two
                        // stats entries, both with level 4.
                        if (!((String)gameEntries.getKey()).equals("level"))
                        {
                            long level
                                    = JsonUtils.getLongOrZero(((JsonElement) e.getValue()).getAsJsonObject(), "level");
                            playerStatsArray.put((String)gameEntries.getKey(),
                                    parseTournamentPlayerStats(
                                            ((JsonElement) (gameEntries.getValue())).getAsJsonObject(), (String)e.getKey(), level));
                        }
                    }

                    // A player object holding only a level key, or nothing at all, produces no
                    // TournamentPlayer.
                    if (!playerStatsArray.isEmpty())
                    {
                        // The key is parsed as a long to look up the user, and whatever the user
                        // center returns for that id is stored.
                        results.put((String)e.getKey(), new TournamentPlayer(ManagerRegistry.getUserCenter().getUser(Long
                            .parseLong((String) e.getKey())), playerStatsArray));
                    }
                }
                catch (Exception ex)
                {
                    Crashlytics.logException(ex);
                }
            }
        }

        return results;
    }

    /**
     * Every field falls back to 0 when its key is missing. The user id string is parsed with
     * Long.valueOf, so it must be numeric.
     */
    private static TournamentPlayerStats parseTournamentPlayerStats(JsonObject json, String userId, long level)
    {
        TournamentPlayerStats playerStats = new TournamentPlayerStats(Long.valueOf(userId));

        playerStats.mAllTimePointsPerWord = JsonUtils.getFloatOr(json, "average_points_per_word", 0);
        playerStats.mAllTimePointsPerRound = JsonUtils.getFloatOr(json, "average_points_per_round", 0);
        playerStats.mAllTime1stPlaceWins = JsonUtils.getIntOr(json, "num_first_place", 0);
        playerStats.mAllTime2ndPlaceWins = JsonUtils.getIntOr(json, "num_second_place", 0);
        playerStats.mAllTimeTotalWins = JsonUtils.getIntOr(json, "num_wins", 0);
        playerStats.mAllTimeTotalLosses = JsonUtils.getIntOr(json, "num_losses", 0);
        playerStats.mAllTimeTicketsWon = JsonUtils.getIntOr(json, "tickets_won", 0);
        playerStats.mAllTimePoints = JsonUtils.getIntOr(json, "total_points", 0);
        playerStats.mAllTimeWordsFound = JsonUtils.getFloatOr(json, "total_words_found", 0);
        playerStats.mRoundScoreCount = JsonUtils.getFloatOr(json, "round_score_count", 0);
        playerStats.mTournamentsPlayed = JsonUtils.getIntOr(json, "tournaments_played", 0);
        playerStats.mLevel = level;

        return playerStats;
    }

}
