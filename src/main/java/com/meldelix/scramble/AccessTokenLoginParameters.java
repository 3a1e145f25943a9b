/*
 * Describes a token login request to the remote command layer: a POST to a URL under the
 * configured server address, with JSON request and response bodies and a body that wraps the
 * access token. The GoogleLoginCommand constructor takes the token from that command, and the
 * other constructor takes it as an argument. Both keep the command so that getUrl can build the
 * address through it.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

/**
 * Request description for GoogleLoginCommand (and LoginRequest, whose username is the token): a
 * POST to sessions/create with a JSON body carrying the access token.
 */
class AccessTokenLoginParameters
    extends RemoteServiceRequest
{
    final BaseRemoteServiceCommand command;
    final String accessToken;
    
    AccessTokenLoginParameters(final GoogleLoginCommand command) {
        this(command, command.accessToken);
    }

    AccessTokenLoginParameters(final BaseRemoteServiceCommand command, final String accessToken) {
        super(command);
        this.command = command;
        this.accessToken = accessToken;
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
        return BodyType.JSON;
    }
    
    @Override
    public String getRequestBody() {
    	// Returns the JSON text {"login_request":{"access_token":"<token>"}}.
    	JsonObject loginRequest = new JsonObject();
        loginRequest.addProperty("access_token", this.accessToken);
        JsonObject root = new JsonObject();
        root.add("login_request", loginRequest);
        return root.toString();
    }
}
