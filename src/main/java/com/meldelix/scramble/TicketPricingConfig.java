/*
 * Saves ticket pricing settings from JSON into WFAppConfig: a popup flag through a typed config
 * value and six amounts under plain string keys that share the "ticket_pricing_amount_" prefix.
 * getTicketAmount rebuilds those keys from a suffix, so callers pass "small", "medium", "large",
 * "x_large", "deluxe" or "ultra_deluxe".
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;

public class TicketPricingConfig extends JsonCallback {
    public TicketPricingConfig() {}

    private WFAppConfig.ConfigValue<Boolean> marketingPopupEnabled = new WFAppConfig.ConfigValue<>("ticket_pricing_marketing_popup", false);

    @Override
    public boolean handle(JsonObject object) {
        try {
            WFAppConfig.saveValue(marketingPopupEnabled, JsonUtils.getBoolean(object, "marketing_popup"));
            // Each amount missing from the JSON is saved as 0.
            WFAppConfig.saveValue("ticket_pricing_amount_small", JsonUtils.getIntOrZero(object, "amount_small"));
            WFAppConfig.saveValue("ticket_pricing_amount_medium", JsonUtils.getIntOrZero(object, "amount_medium"));
            WFAppConfig.saveValue("ticket_pricing_amount_large", JsonUtils.getIntOrZero(object, "amount_large"));
            WFAppConfig.saveValue("ticket_pricing_amount_x_large", JsonUtils.getIntOrZero(object, "amount_x_large"));
            WFAppConfig.saveValue("ticket_pricing_amount_deluxe", JsonUtils.getIntOrZero(object, "amount_deluxe"));
            WFAppConfig.saveValue("ticket_pricing_amount_ultra_deluxe", JsonUtils.getIntOrZero(object, "amount_ultra_deluxe"));

            return true;
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return false;
    }

    public Boolean getMarketingPopupEnabled() {
        return WFAppConfig.getBoolean(marketingPopupEnabled);
    }

    /**
     * Example: "x_large" reads "ticket_pricing_amount_x_large"; a suffix outside the six saved
     * ones names a key handle never writes.
     */
    public Integer getTicketAmount(String amountKey) {
        return WFAppConfig.getInt("ticket_pricing_amount_" + amountKey);
    }
}
