package com.meldelix.scramble.appmodel;

import android.text.TextUtils;

/**
 * The app's dotted version names ("2.31.0"), raised by a step count.
 */
public final class AppVersionIncrementUtils {

    private AppVersionIncrementUtils() {
    }

    /**
     * Adds increment to the last part of the version: ("2.31.0", 4) gives "2.31.4". An empty or
     * null version, or one whose last part is no number, comes back unchanged.
     */
    public static String getIncrementedAppVersion(String version, int increment) {
        if (TextUtils.isEmpty(version)) {
            return version;
        }
        int lastDot = version.lastIndexOf('.');
        try {
            int last = Integer.parseInt(version.substring(lastDot + 1).trim());
            return version.substring(0, lastDot + 1) + (last + increment);
        } catch (NumberFormatException e) {
            return version;
        }
    }
}
