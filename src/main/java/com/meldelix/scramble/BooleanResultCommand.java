/*
 * Asks the server a yes/no question about one user. BooleanResultParameters builds the GET request
 * from url and userId, and parseJson turns the reply's result field into the callback's Boolean.
 */
package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * GETs url for the user userId; the reply is {"result":true|false}.
 */
public class BooleanResultCommand extends BaseRemoteServiceCommand<Boolean> {
    final String url;
    final long userId;

    public BooleanResultCommand(Context context, String url, long userId, RemoteCallback<Boolean> callback) {
        super(context, callback);
        this.url = url;
        this.userId = userId;
    }

    @Override
    protected Boolean parseJson(JsonObject json) {
        return JsonUtils.getBoolean(json, "result");
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new BooleanResultParameters(this);
    }
}
