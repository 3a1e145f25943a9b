/*
 * Saves the multiplayer nudge experiment's surfacing frequency and cap, and reads them back. It
 * also supplies a fixed key name for a rolling check.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFAppConfig.ConfigValue;

public class MegaNudgeConfig extends JsonCallback {
    private ConfigValue<Integer> frequency = new ConfigValue<Integer>("MegaNudgeFreq", 0);
    private ConfigValue<Integer> cap = new ConfigValue<Integer>("MegaNudgeCap", 0);

    @Override
    public boolean handle(JsonObject json) {
        boolean success;

        try {
            // Frequency is saved before cap, so a failure reading the cap leaves the new frequency
            // stored.
            WFAppConfig.saveValue(frequency, JsonUtils.getIntOrZero(json, "surfacing_freq"));
            WFAppConfig.saveValue(cap, JsonUtils.getIntOrZero(json, "surfacing_cap"));
            success = true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            success = false;
        }
        return success;
    }

    public int getFrequency() {
        return WFAppConfig.getInt(frequency);
    }

    public int getCap() {
        return WFAppConfig.getInt(cap);
    }

    /**
     * A constant is returned rather than a value stored through `WFAppConfig`, so no experiment
     * JSON changes it.
     */
    public String getRollingCheckKey() {
        return "MegaNudgeRollingCheck";
    }
}
