/*
 * Saves the defending-champ experiment's on/off flag from its JSON, and reads the saved flag back
 * later.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFAppConfig.ConfigValue;

public class DefendingChampConfig extends JsonCallback {

    private ConfigValue<Boolean> enabled = new ConfigValue<Boolean>("DefendingChampEnabled", false);

    @Override
    public boolean handle(JsonObject json) {
        boolean success;

        try {
            // Reads the required "enabled" boolean and persists it. Any exception is logged and
            // turns into false, which `ExperimentConfig.load` records as not loaded.
            WFAppConfig.saveValue(enabled, JsonUtils.getBoolean(json, "enabled"));
            success = true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            success = false;
        }
        return success;
    }

    public boolean isEnabled() {
        // Reads the persisted flag rather than a field, so the value outlives this instance.
        return WFAppConfig.getBoolean(enabled);
    }
}
