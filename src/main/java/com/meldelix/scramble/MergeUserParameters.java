package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;

/**
 * Request description for MergeUserCommand: a PUT to users/merge.json with everything as URL
 * parameters.
 */
class MergeUserParameters
    extends RemoteServiceRequest
{
    final MergeUserCommand command;
    
    MergeUserParameters(final MergeUserCommand command) {
        super(command);
        this.command = command;
    }
    
    @Override
    public String getMethod() {
        return "PUT";
    }
    
    @Override
    public String getUrl() {
        // Null fields are skipped. With only a token and userId 42, the map is
        // {merge_token=<token>, to_user_id="42"}. HashMap gives no key order.
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        if (this.command.login != null) {
            hashMap.put("merge_login", this.command.login);
        }
        if (this.command.password != null) {
            hashMap.put("merge_password", this.command.password);
        }
        if (this.command.token != null) {
            hashMap.put("merge_token", this.command.token);
        }
        // Always sent, even when every optional field is null.
        hashMap.put("to_user_id", String.valueOf(this.command.userId));
        return this.command.buildUrl(Services.getSessionManager().getSetting("ServerUrl", "http://localhost"), "users/merge.json", hashMap);
    }
    
    @Override
    public BodyType getResponseBodyType() {
        return BodyType.None;
    }
    
    @Override
    public BodyType getRequestBodyType() {
        return BodyType.None;
    }
    
    @Override
    public String getRequestBody() {
        // Returns null: all data travels in the URL, with no JSON body.
        return null;
    }
}
