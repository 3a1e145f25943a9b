package com.meldelix.scramble;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * Whether this device can run the game's board engine, which draws with OpenGL ES 2.0.
 */
public final class DeviceSupport {
    private static final int GLES_2 = 0x20000;

    private DeviceSupport() {
    }

    public static boolean isSupported() {
        ActivityManager am = (ActivityManager) AppUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return info.reqGlEsVersion >= GLES_2;
    }
}
