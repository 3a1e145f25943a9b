/*
 * Builds the GET for users/user_rivalries for the single user held by the command, with no body
 * and a JSON reply.
 */
package com.meldelix.scramble;

import android.net.Uri;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class RivalryStatsParameters extends RemoteServiceRequest
{
    final GetRivalryStatsRemoteServiceCommand command;

    @Override
    public String getMethod()
    {
        return "GET";
    }

    RivalryStatsParameters(GetRivalryStatsRemoteServiceCommand command)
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
        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        // This builds the URL with android.net.Uri rather than command.buildUrl, and
        // appendQueryParameter encodes the value. Only one id is sent, and
        // GetRivalryStatsRemoteServiceCommand reads back the entry keyed by that same id. Example:
        // userId 77 gives user_ids=77.
        return Uri.parse(baseUrl + "/users/user_rivalries").buildUpon()
                .appendQueryParameter("user_ids", String.valueOf(command.userId))
                .build().toString();
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType()
    {
        return RemoteServiceCommand.BodyType.JSON;
    }
}
