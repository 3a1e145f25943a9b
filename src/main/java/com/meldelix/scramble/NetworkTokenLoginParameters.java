/*
 * Describes the HTTP call for a NetworkTokenLoginRequest: a POST to sessions/create under the
 * stored server URL, with device parameters built by the request. It sends no request body and
 * expects a JSON response.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

class NetworkTokenLoginParameters extends RemoteServiceRequest
{
    final NetworkTokenLoginRequest request;

    NetworkTokenLoginParameters(NetworkTokenLoginRequest req)
    {
        super(req);
        this.request = req;
    }

    @Override
    public String getMethod()
    {
        return "POST";
    }

    @Override
    public String getUrl()
    {
        return this.request.buildUrl(
                Services.getSessionManager().getString("ServerUrl", "http://localhost"),
                "sessions/create",
                this.request.buildDeviceParams(this.request.mContext, ""));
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
        // A null body matches BodyType.None; the token is sent as a header instead, in
        // NetworkTokenLoginRequest.addCustomHeaders.
        return null;
    }
}
