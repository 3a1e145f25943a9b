/*
 * Persists the escalating starter-pack experiment's enabled flag and four pack descriptions, each
 * kept as a raw JSON string. Later, each `getXPack` call reads its saved string back and decodes
 * it on demand into `EscalatingStarterPackEOSData`. A pack with no saved data comes back as null.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFAppConfig.ConfigValue;
import com.meldelix.scramble.ui.starterpack.StarterPackManager.EscalatingStarterPackEOSData;

public class EscalatingStarterPackConfig extends JsonCallback{

    private ConfigValue<Boolean> enabled = new ConfigValue<Boolean>("EscalatingStarterPackEnabled", false);

    private ConfigValue<String> firstPackage = new ConfigValue<String>("EscalatingFirstPackage", "");
    private ConfigValue<String> secondPackage = new ConfigValue<String>("EscalatingSecondPackage", "");
    private ConfigValue<String> thirdPackage = new ConfigValue<String>("EscalatingThirdPackage", "");
    private ConfigValue<String> fourthPackage = new ConfigValue<String>("EscalatingFourthPackage", "");

    @Override
    public boolean handle(JsonObject json) {
        boolean success;

        // Values are saved one at a time. If a later read throws, the earlier saves stay in place
        // and only the return value reports the failure.
        try {
            WFAppConfig.saveValue(this.enabled, JsonUtils.getBoolean(json, "enabled"));
            // Each package key is read with `getStringOrEmpty`, while "enabled" uses `getBoolean`.
            // The four package strings are stored as-is for `parsePack` to decode later.
            WFAppConfig.saveValue(this.firstPackage, JsonUtils.getStringOrEmpty(json, "package_1"));
            WFAppConfig.saveValue(this.secondPackage, JsonUtils.getStringOrEmpty(json, "package_2"));
            WFAppConfig.saveValue(this.thirdPackage, JsonUtils.getStringOrEmpty(json, "package_3"));
            WFAppConfig.saveValue(this.fourthPackage, JsonUtils.getStringOrEmpty(json, "package_4"));
            success = true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            success = false;
        }
        return success;
    }

    public boolean isEnabled() {
        return WFAppConfig.getBoolean(this.enabled);
    }

    public EscalatingStarterPackEOSData getFirstPack() {
        // Each getter decodes the stored string again on every call; nothing decoded is cached.
        return parsePack(WFAppConfig.getString(this.firstPackage));
    }
    public EscalatingStarterPackEOSData getSecondPack() {
        return parsePack(WFAppConfig.getString(this.secondPackage));
    }
    public EscalatingStarterPackEOSData getThirdPack() {
        return parsePack(WFAppConfig.getString(this.thirdPackage));
    }
    public EscalatingStarterPackEOSData getFourthPack() {
        return parsePack(WFAppConfig.getString(this.fourthPackage));
    }

    /**
     * Returns null when the parsed object is judged empty by `isEmptyJson`. Otherwise it reads
     * "pack_id", "bonus" and "actual_value". For example,
     * {"pack_id":"p1","bonus":20,"actual_value":4.99} becomes `EscalatingStarterPackEOSData("p1",
     * 20, 4.99f)`.
     */
    private EscalatingStarterPackEOSData parsePack(String draftJson) {

        JsonObject pack = JsonUtils.parseJsonObject(draftJson);
        EscalatingStarterPackEOSData eosData = null;
        if (!JsonUtils.isEmptyJson(pack)) {
            String packId = JsonUtils.getString(pack, "pack_id");
            int packBonus = JsonUtils.getInt(pack, "bonus");
            float packActualValue = JsonUtils.getFloat(pack, "actual_value");
            eosData = new EscalatingStarterPackEOSData(packId, packBonus, packActualValue);
        }
        return eosData;
    }
}
