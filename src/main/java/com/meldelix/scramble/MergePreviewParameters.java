package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Request description for MergePreviewCommand: a POST to users/preview_merge.json with the
 * parameters form-encoded in its body.
 */
class MergePreviewParameters
    extends RemoteServiceRequest
{
    final MergePreviewCommand command;
    
    MergePreviewParameters(final MergePreviewCommand command) {
        super(command);
        this.command = command;
    }
    
    @Override
    public String getMethod() {
        return "POST";
    }
    
    @Override
    public String getUrl() {
        // The credentials travel in the form body, not in the URL.
        return this.command.buildUrl(Services.getSessionManager().getSetting("ServerUrl", "http://localhost"), "users/preview_merge.json", null);
    }
    
    @Override
    public BodyType getResponseBodyType() {
        return BodyType.JSONArray;
    }
    
    @Override
    public BodyType getRequestBodyType() {
        return BodyType.FormEncoded;
    }
    
    @Override
    public String getRequestBody() {
        // Null fields are omitted. With login "a" and password "b", the body is
        // merge_login=a&merge_password=b (HashMap gives no key order).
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
