/*
 * Builds the GET for leaderboard/batch.json from the batch command's player ids and board names,
 * with no body and a JSON reply.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class LeaderboardBatchParameters extends RemoteServiceRequest
{
    final GetLeaderboardBatchRemoteServiceCommand command;

    @Override
    public String getMethod()
    {
        return "GET";
    }

    LeaderboardBatchParameters(GetLeaderboardBatchRemoteServiceCommand command)
    {
        super(command);
        this.command = command;
    }

    @Override
    public RemoteServiceCommand.BodyType getResponseBodyType()
    {
        return RemoteServiceCommand.BodyType.JSON;
    }

    @Override
    public String getRequestBody()
    {
        return null;
    }

    @Override
    public String getUrl() {
        Map<String, String> query = new HashMap<String, String>();

        // Each collection is joined with commas only when present. Ids 5 and 9 give ids=5,9, and
        // boards a and b give boards=a,b. A null collection drops its key.
        if (command.playerIds != null) {
            query.put("ids", StringUtils.joinLongs(command.playerIds, ","));
        }

        if (command.boardNames != null) {
            query.put("boards", StringUtils.joinObjects(command.boardNames, ","));
        }

        // check_existence is sent on every request, whatever the other keys hold.
        query.put("check_existence", "true");

        String baseUrl = Services.getSessionManager().getString(
                "ServerUrl", "http://localhost");
        return command.buildUrl(baseUrl, "leaderboard/batch.json", query);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType()
    {
        return RemoteServiceCommand.BodyType.None;
    }
}
