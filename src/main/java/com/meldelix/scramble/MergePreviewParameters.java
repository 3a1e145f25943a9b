package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand.BodyType;

import java.util.HashMap;

/**
 * Request description for MergePreviewCommand: a POST to users/preview_merge.json with URL
 * parameters.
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
        // Null fields are omitted. With login "a" and password "b", the map holds merge_login=a
        // and merge_password=b.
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
        return this.command.buildUrl(Services.getSessionManager().getSetting("ServerUrl", "http://localhost"), "users/preview_merge.json", hashMap);
    }
    
    @Override
    public BodyType getResponseBodyType() {
        return BodyType.JSONArray;
    }
    
    @Override
    public BodyType getRequestBodyType() {
        return BodyType.None;
    }
    
    @Override
    public String getRequestBody() {
        // Returns null: the parameters travel only in the URL.
        return null;
    }
}
