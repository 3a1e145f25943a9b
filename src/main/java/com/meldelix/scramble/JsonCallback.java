/*
 * Single-method callback that receives a Gson JsonObject and returns a boolean.
 */
package com.meldelix.scramble;

import com.google.gson.JsonObject;

public abstract class JsonCallback {
    public abstract boolean handle(JsonObject result);
}
