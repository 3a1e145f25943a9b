/*
 * Persists the lapsed-player experiment's reward settings: package id, reward amount, lapse length
 * in days, lifetime cap and a rematch flag. The getters read the stored values back through
 * `WFAppConfig`. Four of the five settings have a getter here.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFAppConfig.ConfigValue;

public class LapserConfig extends JsonCallback {
    private ConfigValue<String> packageId = new ConfigValue<String>("LapserPackageId", "");
    private ConfigValue<Integer> rewardAmount = new ConfigValue<Integer>("LapserRewardAmount", 0);
    private ConfigValue<Integer> lapseDuration = new ConfigValue<Integer>("LapserLapseDuration", 30);
    private ConfigValue<Integer> lifetimeCap = new ConfigValue<Integer>("LapserLifetimeCap", 3);

    private ConfigValue<Boolean> prioritizeRematch = new ConfigValue<Boolean>("PrioritizeRematch", false);

    @Override
    public boolean handle(JsonObject json) {
        boolean success;

        try {
            // The saves run in order. If a later read throws, the earlier values stay saved and
            // `handle` returns false.
            WFAppConfig.saveValue(this.packageId, JsonUtils.getStringOrEmpty(json, "pkg_id"));
            WFAppConfig.saveValue(this.rewardAmount, JsonUtils.getIntOrZero(json, "rwd_amt"));
            // The JSON key "days_lapsed" feeds `lapseDuration`. Whatever `getIntOrZero` returns is
            // saved over any earlier value.
            WFAppConfig.saveValue(this.lapseDuration, JsonUtils.getIntOrZero(json, "days_lapsed"));
            WFAppConfig.saveValue(this.lifetimeCap, JsonUtils.getIntOrZero(json, "lifetime_cap"));
            // This is the only read here without an "OrZero"/"OrEmpty" variant. A failure here
            // comes after the four saves above have already happened.
            WFAppConfig.saveValue(this.prioritizeRematch, JsonUtils.getBoolean(json, "rematch_prioritize"));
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

    /**
     * These getters return boxed `Integer` values built from `WFAppConfig.getInt`.
     */
    public Integer getRewardAmount() {
        return WFAppConfig.getInt(this.rewardAmount);
    }

    public Integer getLapseDuration() {
        return WFAppConfig.getInt(this.lapseDuration);
    }

    public Integer getLifetimeCap() {
        return WFAppConfig.getInt(this.lifetimeCap);
    }
}
