/*
 * Builds the GET for users/playing_now_candidates, with no query, no body and a reply read as a
 * JSON array.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class PlayingNowCandidatesParameters extends RemoteServiceRequest
{
    final GetPlayingNowCandidatesRemoteServiceCommand command;

    @Override
    public String getMethod()
    {
        return "GET";
    }

    PlayingNowCandidatesParameters(GetPlayingNowCandidatesRemoteServiceCommand c)
    {
        super(c);
        this.command = c;
    }

    @Override
    public RemoteServiceCommand.BodyType getResponseBodyType()
    {
        // Must stay JSONArray, because GetPlayingNowCandidatesRemoteServiceCommand parses the
        // reply in parseJsonArray rather than parseJson.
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
        String baseUrl = Services.getSessionManager().getString("ServerUrl", "http://localhost");
        // A null query means only the base URL and the path are passed to buildUrl.
        return command.buildUrl(baseUrl, "users/playing_now_candidates", null);
    }

    @Override
    public RemoteServiceCommand.BodyType getRequestBodyType()
    {
        return RemoteServiceCommand.BodyType.None;
    }
}
