/*
 * Reads app and device details from Android system services: version code and name from the
 * package manager, a coarse network label from the connectivity manager, and a build date from the
 * installed APK. Every method is static, and each one returns a fixed fallback value when a lookup
 * fails instead of throwing.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Date;
import java.util.zip.ZipFile;

public class AppInfoHelper {
    public static int getVersionCode(Context c) {
        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(getPackageName(c), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getVersionName(Context c) {
        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(getPackageName(c), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }

    public static String getPackageName(Context c) {
        return c.getPackageName();
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network types 0 and 1 are queried separately, and a null NetworkInfo leaves its state
        // null, which counts as not connected.
        NetworkInfo mobile = cm.getNetworkInfo(0);
        NetworkInfo.State mobileState = mobile == null ? null : mobile.getState();
        NetworkInfo wifi = cm.getNetworkInfo(1);
        NetworkInfo.State wifiState = wifi == null ? null : wifi.getState();
        // Mobile is checked first, so the result is "3g" when both mobile and wifi are connected
        // or connecting.
        if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
            return "3g";
        }
        return (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) ? "wifi" : "not_reachable";
    }

    // Build date taken from the timestamp of classes.dex inside the installed APK
    public static String getBuildDate(Context context) {
        ZipFile zf = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(getPackageName(context), 0);
            // The APK at sourceDir is opened as a zip so that the modification time of the
            // classes.dex entry can be read.
            zf = new ZipFile(ai.sourceDir);
            long time = zf.getEntry("classes.dex").getTime();
            return IsoDateUtils.formatIsoDate(new Date(time));
        } catch (Exception e) {
            return "?";
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (Throwable th) {
                }
            }
        }
    }
}
