/*
 * Saves and reads the free-PvP experiment's first power-up cost.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFAppConfig.ConfigValue;

public class FprPowerUpConfig extends JsonCallback {

    private ConfigValue<Integer> powerUpCost = new ConfigValue<Integer>("FprFirstPowerUpCost", 0);

    @Override
    public boolean handle(JsonObject json) {
        boolean success;

        try {
            // Reads "powerup_cost" through `getIntOrZero`. If anything throws, the error is logged
            // and false is returned.
            WFAppConfig.saveValue(powerUpCost, JsonUtils.getIntOrZero(json, "powerup_cost"));
            success = true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            success = false;
        }
        return success;
    }

    public int getPowerUpCost() {
        // Reads the persisted value, not a field, so it reflects the most recent successful save.
        return WFAppConfig.getInt(powerUpCost);
    }
}
