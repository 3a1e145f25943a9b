/*
 * Builds the GET for users/gwf_token, with no body and a JSON reply.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class GwfTokenParameters extends RemoteServiceRequest
{
    final GetGwfTokenRemoteServiceCommand command;

    @Override
    public String getMethod()
    {
        return "GET";
    }

    GwfTokenParameters(GetGwfTokenRemoteServiceCommand command)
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
        Map<String,String> query = null;

        // A gameId of 0 or more is sent as coerce_game_id, so gameId 12 adds coerce_game_id=12.
        // The default -1 leaves query null, and buildUrl then gets no query map at all.
        if (command.gameId >= 0)
        {
            query = new HashMap<String,String>();
            query.put("coerce_game_id", String.valueOf(command.gameId));
        }

        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        return command.buildUrl(baseUrl, "users/gwf_token", query);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType()
    {
        return RemoteServiceCommand.BodyType.None;
    }
}
