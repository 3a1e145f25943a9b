/*
 * Fetches head-to-head results between the signed-in user and one other user and builds a
 * RivalryStats from them. The constructor captures the current user's id, and
 * RivalryStatsParameters sends the other user's id. parseRivalryStats reads that user's entry from
 * the reply, including per-game win streaks for both players.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.DefendingChampionStats;
import com.meldelix.scramble.ui.userstats.RivalryStats;

import java.util.HashMap;
import java.util.Map;

public class GetRivalryStatsRemoteServiceCommand extends BaseRemoteServiceCommand<RivalryStats>
{
    @SuppressWarnings("unused")
    private static final String TAG = GetRivalryStatsRemoteServiceCommand.class.getSimpleName();

    long userId;
    /**
     * Read once at construction. A later change of signed-in user does not affect how this command
     * parses its reply.
     */
    private long currentUserId;

    @Override
    protected RivalryStats parseJson(JsonObject json)
    {
        return parseRivalryStats(json);
    }

    public GetRivalryStatsRemoteServiceCommand(Context appContext, long userId,
                                               RemoteCallback<RivalryStats> callback)
    {
        super(appContext, callback);
        this.userId = userId;
        currentUserId = ManagerRegistry.getUserCenter().getCurrentUserId();
    }

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new RivalryStatsParameters(this);
    }

    protected RivalryStats parseRivalryStats(JsonObject json)
    {
        String currentKey = String.valueOf(currentUserId);
        String userKey = String.valueOf(userId);
        // The reply is keyed by the requested user's id as a string, so userId 77 is read from key
        // "77".
        JsonObject userRivalryStatsJson = JsonUtils.getJsonObject(json, userKey);

        // Each count is taken from the element's JSON text and parsed as an int, so the number 3
        // gives 3.
        int wins = Integer.valueOf(userRivalryStatsJson.get("wins").toString());
        int losses = Integer.valueOf(userRivalryStatsJson.get("losses").toString());
        int ties = Integer.valueOf(userRivalryStatsJson.get("ties").toString());

        Map<String, DefendingChampionStats> defendingChampions = new HashMap<String, DefendingChampionStats>();
        // win_streaks maps a game name to an object keyed by user id. When it is absent, the map
        // of defending champions stays empty.
        JsonObject defendingChampionsJson = JsonUtils.getJsonObject(userRivalryStatsJson, "win_streaks");

        if (defendingChampionsJson != null)
        {
            for (Map.Entry<String, JsonElement> e : defendingChampionsJson.entrySet())
            {
                String game = e.getKey();
                JsonObject statsJson = e.getValue().getAsJsonObject();
                // A user with no entry in a game's streak object gets 0. Example: {"77":2} with
                // current user 10 gives streaks of 0 for the current user and 2 for the other
                // user.
                int currentUserStreak = JsonUtils.getIntOrZero(statsJson, currentKey);
                int userStreak = JsonUtils.getIntOrZero(statsJson, userKey);
                defendingChampions.put(game, new DefendingChampionStats(currentUserId, currentUserStreak, userId, userStreak));
            }
        }

        return new RivalryStats(wins, losses, ties, userId, defendingChampions);
    }

}
