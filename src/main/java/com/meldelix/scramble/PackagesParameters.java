/*
 * Builds the GET for the packages path, filtered by the command's game type, with no body.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;
import java.util.Map;

class PackagesParameters extends RemoteServiceRequest
{
    final GetPackagesRemoteServiceCommand command;

    @Override
    public String getMethod()
    {
        return "GET";
    }

    PackagesParameters(GetPackagesRemoteServiceCommand c)
    {
        super(c);
        this.command = c;
    }

    @Override
    public RemoteServiceCommand.BodyType getResponseBodyType()
    {
        // JSONArray matches GetPackagesRemoteServiceCommand, which parses the reply in
        // parseJsonArray.
        return RemoteServiceCommand.BodyType.JSONArray;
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
        // game_type is the command's getGameType value, the same value GrantPackageParameters uses
        // to derive its encryption key.
        query.put("game_type", command.getGameType());

        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        return command.buildUrl(baseUrl, "packages", query);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType()
    {
        return null;
    }
}
