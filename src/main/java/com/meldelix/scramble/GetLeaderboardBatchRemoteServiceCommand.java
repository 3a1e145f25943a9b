/*
 * Fetches several leaderboards for a set of players in one GET and builds a
 * WFLeaderboardBatchResult from them. The constructor keeps the player ids and board names, and
 * LeaderboardBatchParameters turns them into the query. parseLeaderboardBatch splits the reply
 * object into one result per board, plus an optional map of how many boards each player has
 * played.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldelix.scramble.appmodel.WFLeaderboardCenter;
import com.meldelix.scramble.datamodel.WFLeaderboardBatchResult;
import com.meldelix.scramble.datamodel.WFLeaderboardResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetLeaderboardBatchRemoteServiceCommand extends BaseRemoteServiceCommand<WFLeaderboardBatchResult>
{

    /**
     * Either collection may be null. LeaderboardBatchParameters then leaves out the matching query
     * key.
     */
    Collection<Long> playerIds;
    Collection<String> boardNames;

    @Override
    protected WFLeaderboardBatchResult parseJson(JsonObject json)
    {
        return parseLeaderboardBatch(json);
    }

    public GetLeaderboardBatchRemoteServiceCommand(Context appContext, Collection<Long> playerIds,
                                                  Collection<String> boardNames, RemoteCallback<WFLeaderboardBatchResult> callback)
    {
        super(appContext, callback);
        this.playerIds = playerIds;
        this.boardNames = boardNames;
    }

    @Override
    protected RemoteServiceRequest getParameters()
    {
        return new LeaderboardBatchParameters(this);
    }

    /**
     * Returns null, not an empty map, when boards_played is absent. Each key is parsed as a user
     * id with Long.valueOf, so a non-numeric key throws NumberFormatException, and a repeated id
     * keeps the last count. Example: {"42":3} gives 42 -> 3.
     */
    protected Map<Long, Integer> parseBoardsPlayed(JsonObject boardsPlayedJson)
    {
        Map<Long, Integer> result = null;

        if (boardsPlayedJson != null)
        {
            result = new HashMap<Long, Integer>();

            for (Map.Entry<String, JsonElement> e : boardsPlayedJson.entrySet())
            {
                long userId = Long.valueOf(e.getKey());
                int played = e.getValue().getAsInt();
                result.put(userId, played);
            }
        }

        return result;
    }

    protected WFLeaderboardBatchResult parseLeaderboardBatch(JsonObject json)
    {
        Map<Long, Integer> boardsPlayed = null;
        List<WFLeaderboardResult> boards = new ArrayList<WFLeaderboardResult>();

        // Every top-level key other than boards_played (matched without regard to case) is taken
        // as a board name, with that board's object as its value. Example:
        // {"boards_played":{...},"weekly":{...}} gives one board, weekly, plus the played map.
        // With no boards_played entry the map stays null. Boards are added in the reply object's
        // entry order.
        for (Map.Entry<String, JsonElement> e : json.entrySet())
        {
            String key = e.getKey();
            if ("boards_played".equalsIgnoreCase(key))
            {
                boardsPlayed = parseBoardsPlayed(e.getValue().getAsJsonObject());
            }
            else
            {
                boards.add(WFLeaderboardCenter.parseLeaderboardResponse(
                        e.getValue().getAsJsonObject(), key, false));
            }
        }

        return new WFLeaderboardBatchResult(boards, boardsPlayed);
    }
}
