/*
 * Builds the GET for users/user_tournament_stats, with no body and a JSON reply.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class TournamentPlayersParameters extends RemoteServiceRequest
{
    final GetTournamentPlayersRemoteServiceCommand command;

    @Override
    public String getMethod()
    {
        return "GET";
    }

    TournamentPlayersParameters(GetTournamentPlayersRemoteServiceCommand command)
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
    public String getUrl()
    {
        Map<String,String> query = new HashMap<String,String>();
        // user_ids is the comma-joined string the command built from its player list, such as
        // "5,9".
        query.put("user_ids", command.userIds);
        // include_level=true is sent on every request. The command's parser handles a level key in
        // each player object apart from the game entries.
        query.put("include_level", "true");

        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");

        return command.buildUrl(baseUrl, "users/user_tournament_stats", query);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType()
    {
        return null;
    }
}
