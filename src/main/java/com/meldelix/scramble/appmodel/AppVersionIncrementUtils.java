package com.meldelix.scramble.appmodel;

import android.text.TextUtils;

/**
 * The app's dotted version names ("2.31.0"): raised by a step count and compared part by part.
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

    /** Negative, zero or positive as version a is before, the same as or after version b; parts that are no number count as 0. */
    public static int compareAppVersions(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = part(partsA, i) - part(partsB, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
