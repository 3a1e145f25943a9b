package com.meldelix.scramble;

import com.google.gson.JsonObject;

/**
 * Used for experiments that carry no settings, so ExperimentConfig marks them loaded on any JSON.
 */
public class AlwaysValidConfig extends JsonCallback {

    /**
     * Experiments handled here need no settings from their JSON, so handling always succeeds.
     *
     * @param json - The experiment's JSON; ignored.
     */
    @Override
    public boolean handle(JsonObject json) {
        return true;
    }
}
