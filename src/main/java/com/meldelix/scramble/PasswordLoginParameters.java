/*
 * Builds the request for PasswordLoginCommand: a POST to sessions/create with no URL parameters
 * and a JSON body {"login_request":{"login":...,"password":...}}, expecting JSON back.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

class PasswordLoginParameters
    extends RemoteServiceRequest
{
    final PasswordLoginCommand command;
    
    PasswordLoginParameters(final PasswordLoginCommand command) {
        super(command);
        this.command = command;
    }
    
    @Override
    public String getMethod() {
        return "POST";
    }
    
    @Override
    public String getUrl() {
        // Unlike LoginParameters, it passes no device parameters to buildUrl.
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
    	// The credentials are nested one level under login_request, the same shape that
    	// LoginParameters sends.
    	JsonObject nestedParameters = new JsonObject();
    	JsonObject param2 = new JsonObject();
        param2.addProperty("login", this.command.login );
        param2.addProperty("password", this.command.password);
        nestedParameters.add("login_request",param2);
        return nestedParameters.toString();
    }
}
