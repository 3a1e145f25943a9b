/*
 * Thin static wrappers over android.util.Log, one for each level. Each passes the tag, the message
 * and an optional throwable through unchanged, and no level check is made here.
 */
package com.zalvebex.log;

import android.util.Log;

/**
 * The SDK's logger: forwards to android.util.Log under the SDK's tags.
 */
public class FuseLog {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    /** Messages meant for the game developer; always logged. */
    public static void public_e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Makes the same call as w, for warnings meant for the game developer.
     */
    public static void public_w(String tag, String message) {
        Log.w(tag, message);
    }
}
