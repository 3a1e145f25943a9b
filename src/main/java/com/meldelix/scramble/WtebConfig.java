/*
 * Saves one integer, "seconds_granted", from a JSON object into WFAppConfig and reads it back; a
 * missing key is saved as 0, and the value stays at its default 0 until handle succeeds.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;

public class WtebConfig extends JsonCallback {
    private WFAppConfig.ConfigValue<Integer> secondsGranted = new WFAppConfig.ConfigValue<Integer>("WtebSecondsGranted", 0);

    @Override
    public boolean handle(JsonObject object) {
        try {
            WFAppConfig.saveValue(secondsGranted, JsonUtils.getIntOrZero(object, "seconds_granted"));
            return true;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    public int getSecondsGranted() {
        return WFAppConfig.getInt(secondsGranted);
    }
}
