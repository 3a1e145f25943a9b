package com.meldelix.scramble;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

/**
 * Request description for LoginRequest: a POST to sessions/create with a JSON body carrying
 * its auth token as the access token.
 */
class GoogleLoginParameters
    extends RemoteServiceRequest
{
    final LoginRequest command;
    
    GoogleLoginParameters(final LoginRequest command) {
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
        return BodyType.JSON;
    }
    
    @Override
    public String getRequestBody() {
    	// Returns the JSON text {"login_request":{"access_token":"<token>"}}.
    	JsonObject loginRequest = new JsonObject();
        loginRequest.addProperty("access_token", this.command.username);
        JsonObject root = new JsonObject();
        root.add("login_request", loginRequest);
        return root.toString();
    }
}
