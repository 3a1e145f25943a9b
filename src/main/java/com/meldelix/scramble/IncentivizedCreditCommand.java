/*
 * Describes the HTTP call that reports an incentivized credit: a PUT to zade_grant with the game
 * type in the query string and the credit serialized as JSON. The owning request supplies the URL
 * building and the credit.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;
import java.util.Map;

class IncentivizedCreditCommand extends RemoteServiceRequest
{
    final IncentivizedCreditRequest request;

    IncentivizedCreditCommand(IncentivizedCreditRequest req)
    {
        super(req);
        this.request = req;
    }

    @Override
    public String getMethod()
    {
        return "PUT";
    }

    @Override
    public String getUrl()
    {
        Map<String, String> queryString = new HashMap<String, String>();
        queryString.put("game_type", this.request.getGameType());

        // The base server URL comes from the session settings and falls back to localhost when
        // none is stored.
        return this.request.buildUrl(
                Services.getSessionManager().getString("ServerUrl", "http://localhost"),
                "zade_grant",
                queryString);
    }

    @Override
    public BodyType getRequestBodyType()
    {
        return BodyType.JSON;
    }

    @Override
    public BodyType getResponseBodyType()
    {
        return BodyType.JSON;
    }

    @Override
    public String getRequestBody()
    {
        final String creditAsString = request.credit.toJsonString();
        // A null serialization is sent as an empty body instead of null.
        return (creditAsString == null ? "" : creditAsString);
    }
}
