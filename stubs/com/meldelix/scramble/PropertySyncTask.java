// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import android.os.Build;

import java.util.Locale;

/**
 * Reads the device's own properties (OS version, model, language, country, SDK version) into
 * DeviceProperties, on the executor; only changed values are stored and become unsent.
 */
class PropertySyncTask implements Runnable {
    final DeviceProperties outer, owner;

    PropertySyncTask(DeviceProperties outer, DeviceProperties owner) {
        this.outer = outer; this.owner = owner;
    }

    @Override
    public void run() {
        Locale locale = Locale.getDefault();
        owner.setValue(PropertyKeys.OS_VERSION, Build.VERSION.RELEASE);
        owner.setValue(PropertyKeys.DEVICE_MODEL, Build.MODEL);
        owner.setValue(PropertyKeys.LANGUAGE, locale.getLanguage());
        owner.setValue(PropertyKeys.COUNTRY_CODE, locale.getCountry());
        owner.setValue(PropertyKeys.SDK_VERSION, "6.1.0");
    }
}
