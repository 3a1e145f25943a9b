/*
 * Describes the GET to users/gwf_token that fetches a network token. It has no request body and
 * expects JSON back. Unlike the purchase commands, it adds no game type query string.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

class TokenCommand extends RemoteServiceRequest {
    final TokenRequest request;

    TokenCommand(TokenRequest req)
    {
        super(req);
        this.request = req;
    }

    @Override
    public String getMethod()
    {
        return "GET";
    }

    @Override
    public String getUrl()
    {
        return this.request.buildUrl(
                Services.getSessionManager().getString("ServerUrl", "http://localhost"),
                "users/gwf_token",
                null);
    }

    @Override
    public BodyType getRequestBodyType()
    {
        return BodyType.None;
    }

    @Override
    public BodyType getResponseBodyType()
    {
        return BodyType.JSON;
    }

    @Override
    public String getRequestBody()
    {
        // There is no body to send, in line with the request body type None.
        return null;
    }

}
