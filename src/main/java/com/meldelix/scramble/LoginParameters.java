/*
 * Builds the request for LoginCommand: a POST to sessions/create. Device parameters built from the
 * context and login are passed to buildUrl. The JSON body nests the credentials, for example
 * {"login_request":{"login":"x","password":"y"}}, and the reply is expected as JSON.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

class LoginParameters
    extends RemoteServiceRequest
{
    final LoginCommand command;
    
    LoginParameters(final LoginCommand command) {
        super(command);
        this.command = command;
    }
    
    @Override
    public String getMethod() {
        return "POST";
    }
    
    @Override
    public String getUrl() {
        // This is the only difference from PasswordLoginParameters, which passes null instead of
        // device parameters.
        return this.command.buildUrl(Services.getSessionManager().getSetting("ServerUrl", "http://localhost"), "sessions/create", this.command.buildDeviceParams(this.command.mContext, this.command.login));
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
    	JsonObject nestedParameters = new JsonObject();
    	JsonObject param2 = new JsonObject();
        param2.addProperty("login", this.command.login);
        param2.addProperty("password", this.command.password);
        nestedParameters.add("login_request", param2);
        return nestedParameters.toString();
    }
}
