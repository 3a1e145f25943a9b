// Stand-in for the Helpshift support SDK time helper (device time corrected by the server offset).
package com.helpshift.util;

public final class TimeUtil {
    private TimeUtil() {
    }

    public static long toMillis(double timeDeltaSeconds) {
        return System.currentTimeMillis() + (long) (timeDeltaSeconds * 1000);
    }
}
