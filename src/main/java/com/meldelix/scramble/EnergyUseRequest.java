package com.meldelix.scramble;

import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Tells the server that tokens were spent (offline games). The reply holds the new "energy"
 * count and "energy_regen_time" and is handed on as it is.
 */
public class EnergyUseRequest extends BaseRemoteServiceCommand<JsonObject> {
    final int energy;

    public EnergyUseRequest(Context context, int energy, RemoteCallback<JsonObject> callback) {
        super(context, callback);
        this.energy = energy;
    }

    @Override
    protected JsonObject parseJson(JsonObject json) {
        return json;
    }

    @Override
    protected RemoteServiceRequest getParameters() {
        return new EnergyUseParams(this);
    }
}
