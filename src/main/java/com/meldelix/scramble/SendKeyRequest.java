package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Asks the server for a send key, used to sign an invite or request to another user. The reply is
 * {"send_key":"..."}.
 */
public class SendKeyRequest extends BaseRemoteServiceCommand<String> {
    final String type;
    final String action;
    final String data;
    final String user;

    public SendKeyRequest(Context context, String type, String action, String data, String user, RemoteCallback<String> callback) {
        super(context, callback);
        this.type = type;
        this.action = action;
        this.data = data;
        this.user = user;
    }

    @Override
    protected String parseJson(JsonObject json) {
        return JsonUtils.getStringOr(json, "send_key", null);
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new SendKeyParameters(this);
    }
}
