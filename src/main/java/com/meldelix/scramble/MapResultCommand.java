package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonElement;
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
        Map<String, Object> config = (Map<String, Object>) JsonUtils.fromJsonElement(json, java.util.HashMap.class);
        // gson reads every number as a Double, which WFAppConfig.saveConfig drops for an Integer or Long
        // setting: numbers go on as their text, which it parses into each setting's type
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isNumber()) {
                config.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return config;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new MapResultParameters(this);
    }
}
