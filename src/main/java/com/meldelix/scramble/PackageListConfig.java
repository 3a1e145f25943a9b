/*
 * Stores a package-list experiment's whole JSON under a key derived from the experiment name.
 * `getPackages` decodes that stored JSON on demand, through `PackageListParser`, into a read-only
 * list of package ids.
 */
package com.meldelix.scramble;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.datamodel.WFAppConfig.ConfigValue;

import java.util.Collections;
import java.util.List;

/**
 * Handling a list of packages.
 */
public class PackageListConfig extends JsonCallback {

    // Stored package JSON for this experiment.
    private ConfigValue<String> packagesJson;

    public PackageListConfig(String name) {
        // The experiment name is prefixed to the key. For example,
        // "SWF_Android_Mini_Store_Tickets" gives
        // "SWF_Android_Mini_Store_TicketsPackageJsonString".
        packagesJson = new ConfigValue<String>(name + "PackageJsonString", "");
    }

    @Override
    public boolean handle(JsonObject json) {
        boolean success;

        try {
            // The JSON is stored whole. Choosing which keys matter is deferred to `getPackages`.
            WFAppConfig.saveValue(this.packagesJson, json.toString());
            success = true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            success = false;
        }
        return success;
    }

    /**
     * Get the currently valid packages decoded from the JSON.
     */
    public List<String> getPackages(boolean isSwapEvent) {

        try {
            JsonObject parsedJson = JsonUtils.parseJsonObject(WFAppConfig.getString(this.packagesJson));

            PackageListParser parser = new PackageListParser(this, parsedJson);
            // `isNewUser` is always passed as true, so the paid or paid-sale keys are read. A new
            // parser is made on every call, so its list cache does not carry over between calls.
            List<String> packages = parser.parsePackages(true, isSwapEvent);
            if (!CollectionUtils.isEmpty(packages)) {
                return Collections.unmodifiableList(packages);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // Null is returned both when no packages were found and when decoding threw, so callers
        // cannot tell the two apart.
        return null;
    }
}
