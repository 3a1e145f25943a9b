package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Fetches the remote config (ScrambleApplication.getConfigUrl) and hands it on as a map.
 */
public class MapResultCommand extends BaseRemoteServiceCommand<Map<String, Object>> {

    public MapResultCommand(Context context, RemoteCallback<Map<String, Object>> callback) {
        super(context, callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Map<String, Object> parseJson(JsonObject json) {
        return (Map<String, Object>) JsonUtils.fromJsonElement(json, java.util.HashMap.class);
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new MapResultParameters(this);
    }
}
