/*
 * Builds the sign-up request for CreateUserCommand. It is a POST to the users endpoint, with
 * device parameters built from the context and login passed to buildUrl, and a JSON body that
 * wraps the account fields in a user object.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;
import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

class CreateUserParameters
    extends RemoteServiceRequest
{
    final CreateUserCommand command;
    
    CreateUserParameters(final CreateUserCommand command) {
        super(command);
        this.command = command;
    }
    
    @Override
    public String getMethod() {
        return "POST";
    }
    
    @Override
    public String getUrl() {
        return this.command.buildUrl(Services.getSessionManager().getSetting("ServerUrl", "http://localhost"), "users", this.command.buildDeviceParams(this.command.mContext, this.command.login));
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
        // The login fills both the login and the email properties, so the two always carry the
        // same value.
        param2.addProperty("login", this.command.login);
        param2.addProperty("email", this.command.login);
        param2.addProperty("password", this.command.password);
        param2.addProperty("name", this.command.name);
        // A null phone number is sent as an empty string, so with no phone the body ends in
        // "phone_number":"" inside the user object.
        param2.addProperty("phone_number", (this.command.phoneNumber != null) ? this.command.phoneNumber : "");
        nestedParameters.add("user", param2);
        return nestedParameters.toString();
    }
}
