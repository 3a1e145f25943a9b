package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFUser;

import java.util.List;

/**
 * Attaches a social network account (its tokens) to the signed-in user. The reply says whether the
 * account was attached: {"attached":true}.
 */
public class MatchingGoogleUsersRequest extends BaseRemoteServiceCommand<Boolean> {
    final String network;
    final List<String> tokens;

    public MatchingGoogleUsersRequest(Context context, String network, List<String> tokens, RemoteCallback<Boolean> callback) {
        super(context, callback);
        this.network = network;
        this.tokens = tokens;
    }

    @Override
    protected Boolean parseJson(JsonObject json) {
        return JsonUtils.getBoolean(json, "attached");
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new MatchingGoogleUsersParameters(this);
    }
}
