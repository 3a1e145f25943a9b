/*
 * Saves four values from a JSON object into WFAppConfig under fixed keys and reads each back
 * through its own getter; until handle succeeds once, the getters return the defaults declared
 * below.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;

public class RotdConfig extends JsonCallback {
    /**
     * Reads -1 until handle first succeeds; after that a missing "days_between" is saved as 0, so
     * -1 and 0 tell the two cases apart.
     */
    private WFAppConfig.ConfigValue<Integer> daysBetween = new WFAppConfig.ConfigValue<Integer>("RotdDaysBetween", -1);
    private WFAppConfig.ConfigValue<String> packageId = new WFAppConfig.ConfigValue<>("RotdPackageId", "");
    private WFAppConfig.ConfigValue<Integer> rewardAmount = new WFAppConfig.ConfigValue<Integer>("RotdRewardAmount", 0);
    private WFAppConfig.ConfigValue<String> currency = new WFAppConfig.ConfigValue<String>("RotdCurrency", "");

    @Override
    public boolean handle(JsonObject object) {
        try {
            WFAppConfig.saveValue(daysBetween, JsonUtils.getIntOrZero(object, "days_between"));
            WFAppConfig.saveValue(packageId, JsonUtils.getStringOrEmpty(object, "pkg_id"));
            WFAppConfig.saveValue(rewardAmount, JsonUtils.getIntOrZero(object, "rwd_amt"));
            WFAppConfig.saveValue(currency, JsonUtils.getStringOrEmpty(object, "currency"));
            return true;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // The failure is logged and false returned; values saved before the failing step remain
        // stored.
        return false;
    }

    public String getPackageId() {
        return WFAppConfig.getString(packageId);
    }

    public int getRewardAmount() {
       return WFAppConfig.getInt(rewardAmount);
    }

    public int getDaysBetween() {
        return WFAppConfig.getInt(daysBetween);
    }

    public String getCurrency() {
        return WFAppConfig.getString(currency);
    }
}
