/*
 * Builds the GET for the users path, looking a user up by id or by name depending on which key the
 * command holds.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

import java.util.HashMap;

class UserRequestParameters extends RemoteServiceRequest
{
    final GetUserRemoteServiceCommand command;

    @Override
    public String getMethod()
    {
        return "GET";
    }

    UserRequestParameters(GetUserRemoteServiceCommand command)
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
        HashMap<String,String> query = new HashMap<String,String>();

        // Only positive ids are sent, so the -1 set by the name constructor leaves id out. An id
        // of 0 is also left out.
        if (command.userId > 0)
        {
            command.putIfNotNull(query, "id",
                             String.valueOf(command.userId));
        }

        // The id constructor sets userName to null, so a command built by id sends only id.
        if (command.userName != null)
        {
            command.putIfNotNull(query, "name", command.userName);
        }

        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        // With neither key set, the query map is empty and only the base users path is requested.
        return command.buildUrl(baseUrl, "users", query);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType()
    {
        return null;
    }
}
