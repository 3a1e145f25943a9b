// Stand-in for the Adjust attribution SDK (service; not rebuilt): events are accepted and not sent.
package com.adjust.sdk;

import android.net.Uri;

public final class Adjust {
    private static final AdjustInstance DEFAULT_INSTANCE = new AdjustInstance();

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
        DEFAULT_INSTANCE.config = config;
    }

    public static AdjustInstance getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void appWillOpenUrl(Uri url) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
