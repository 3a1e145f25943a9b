// Stand-in for the AdColony video ad SDK (ad network service; not rebuilt): no ad is ever ready.
package com.zalvebex.ac;

import android.app.Activity;

public final class AdColony {
    private AdColony() {
    }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
    }

    public static void setCustomID(String customId) {
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
    }

    public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
    }
}
