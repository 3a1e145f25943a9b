/*
 * Fallback adapter for an unrecognized provider. It never reports an ad as available, and each
 * load or display attempt reports failure through the base-class callbacks.
 */
package com.zalvebex.ads.adapters;

import android.app.Activity;

import com.zalvebex.ads.model.AdapterLoadError;

import java.util.HashMap;

public class UnknownNetwork extends NetworkWrapper {
    private static final String UNKNOWN = "Unknown";

    @Override
    public void init() {

    }

    @Override
    public String getName() {
        return UNKNOWN;
    }

    @Override
    public boolean isAdAvailable() {
        return false;
    }

    @Override
    public void loadAd(Activity activity, HashMap<String, String> configuration) {
        // Failure is reported synchronously, within the loadAd call itself.
        onAdFailedToLoad(AdapterLoadError.PROVIDER_UNRECOGNIZED);
    }

    @Override
    public void displayAd() {
        onAdFailedToDisplay();
    }
}
