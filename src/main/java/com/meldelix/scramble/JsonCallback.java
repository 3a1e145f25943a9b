package com.meldelix.scramble;

import com.google.repack.json.JsonObject;

/**
 * Abstract class rather than interface, so a subclass cannot extend any other class.
 */
public abstract class JsonCallback {
    public abstract boolean handle(JsonObject result);
}
