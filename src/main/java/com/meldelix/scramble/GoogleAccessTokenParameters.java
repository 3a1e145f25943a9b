/*
 * Describes the request for GoogleAccessTokenCommand: a POST to sessions/create with no URL
 * parameters and no body, expecting JSON back. The token is sent as a header by the command.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

class GoogleAccessTokenParameters
    extends RemoteServiceRequest
{
    final GoogleAccessTokenCommand command;
    
    GoogleAccessTokenParameters(final GoogleAccessTokenCommand command) {
        super(command);
        this.command = command;
    }
    
    @Override
    public String getMethod() {
        return "POST";
    }
    
    @Override
    public String getUrl() {
        return this.command.buildUrl(Services.getSessionManager().getSetting("ServerUrl", "http://localhost"), "sessions/create", null);
    }
    
    @Override
    public BodyType getResponseBodyType() {
        return BodyType.JSON;
    }
    
    @Override
    public BodyType getRequestBodyType() {
        // With a body type of None, getRequestBody returns null rather than an empty string.
        return BodyType.None;
    }
    
    @Override
    public String getRequestBody() {
        return null;
    }
}
