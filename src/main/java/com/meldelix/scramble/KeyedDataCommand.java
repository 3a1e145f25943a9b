package com.meldelix.scramble;

import android.content.Context;

import java.util.Map;

/**
 * Stores values in the signed-in user's server-side user data. values go in the query, body (a
 * JSON object, may be null) in the request body. No reply is parsed.
 */
public class KeyedDataCommand extends BaseRemoteServiceCommand<Void> {
    final Map<String, String> values;
    final String body;

    public KeyedDataCommand(Context context, Map<String, String> values, String body, RemoteCallback<Void> callback) {
        super(context, callback);
        this.values = values;
        this.body = body;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new KeyedDataParameters(this);
    }
}
