/*
 * Saves the match-of-the-day experiment's package id, reward amount and currency from its JSON.
 * The typed getters read them back from `WFAppConfig`.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFAppConfig.ConfigValue;

public class MotdConfig extends JsonCallback {
    private ConfigValue<String> packageId = new ConfigValue<String>("MotdPackageId", "");
    private ConfigValue<Integer> rewardAmount = new ConfigValue<Integer>("MotdRewardAmount", 0);
    private ConfigValue<String> currency = new ConfigValue<String>("MotdCurrency", "");

    @Override
    public boolean handle(JsonObject json) {
        boolean success;

        try {
            // The saves happen in order. Any exception is logged and makes `handle` return false,
            // though earlier saves remain stored.
            WFAppConfig.saveValue(this.packageId, JsonUtils.getStringOrEmpty(json, "pkg_id"));
            WFAppConfig.saveValue(this.rewardAmount, JsonUtils.getIntOrZero(json, "rwd_amt"));
            WFAppConfig.saveValue(this.currency, JsonUtils.getStringOrEmpty(json, "currency"));
            success = true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            success = false;
        }
        return success;
    }

    public String getPackageId() {
        return WFAppConfig.getString(this.packageId);
    }

    public int getRewardAmount() {
        return WFAppConfig.getInt(this.rewardAmount);
    }

    /**
     * The currency is returned exactly as stored, with no check against known values.
     */
    public String getCurrency() {
        return WFAppConfig.getString(this.currency);
    }
}
