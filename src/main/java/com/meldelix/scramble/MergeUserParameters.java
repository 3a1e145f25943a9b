package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Request description for MergeUserCommand: a PUT to users/merge.json with the target user as a
 * URL parameter and the merge credentials form-encoded in its body.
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
        // The merge credentials travel in the form body; only the target user is in the URL.
        final HashMap<String, String> hashMap = new HashMap<String, String>();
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
        return BodyType.FormEncoded;
    }
    
    @Override
    public String getRequestBody() {
        // Null fields are skipped. With only a token, the body is merge_token=<token>; with every
        // field null it is empty. HashMap gives no key order.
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
        return URLEncodedUtils.format(MapUtils.toNameValuePairs(hashMap), "UTF-8");
    }
}
