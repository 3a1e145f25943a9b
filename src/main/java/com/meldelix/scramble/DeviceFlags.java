package com.meldelix.scramble;

import android.os.Build;

/**
 * What the device supports for the game screen.
 */
public final class DeviceFlags {
    /** Sensor-driven landscape and portrait orientations exist from Android 2.3 (API 9). */
    public static final boolean SENSOR_ORIENTATION_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

    private DeviceFlags() {
    }
}
