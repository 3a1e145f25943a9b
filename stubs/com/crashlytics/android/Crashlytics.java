// Stand-in for the Crashlytics crash reporting SDK (service; not rebuilt): reports go to the device log only.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority < Log.VERBOSE ? Log.VERBOSE : priority, String.valueOf(tag), String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logged exception", throwable);
    }

    /**
     * Custom keys and user details are dropped here, while Crashlytics attaches them to later
     * crash reports.
     */
    public static void setString(String key, String value) {
    }

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }

    public static void setUserEmail(String email) {
    }
}
