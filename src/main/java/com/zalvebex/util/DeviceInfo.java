/*
 * Collects device, display, network and app facts. The constructor reads the activity's window and
 * display metrics once. From them it derives the tablet flag, window rectangle and screen scale,
 * and it also reads the app name, Android ID and MAC address; most getters return these stored
 * values. Other getters query the system on every call. getDeviceIdentifier picks an id once and
 * persists it, so later calls and launches reuse it.
 */
package com.zalvebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalvebex.ActivityProvider;
import com.zalvebex.log.FuseLog;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    /**
     * Application context, so holding it does not keep the constructor's activity alive.
     */
    private final Context mContext;
    private final PersistentStorage mPersistentStorage;
    private final ActivityProvider mActivityProvider;
    private final Rect mWindowRect;
    private final String mAppName;
    private final String mAndroidId;
    private final double mScreenScale;
    /**
     * Null when the Wi-Fi lookup throws or returns the one address the constructor rejects.
     */
    private String macAddress;

    /** True if the current device is determined to be a tablet; else false */
    public final boolean isTablet;

    public DeviceInfo(Activity activity, PersistentStorage persistentStorage, ActivityProvider activityProvider) {
        mContext = activity.getApplicationContext();
        mPersistentStorage = persistentStorage;
        mActivityProvider = activityProvider;

        // Get visible window rectangle
        android.graphics.Rect actualVisibleRect = new android.graphics.Rect();
        // Only the top and bottom edges of this visible frame are kept, in the Rect below.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(actualVisibleRect);
        
        // Initialize display metrics
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int windowHeight = dm.heightPixels;
        int windowWidth = dm.widthPixels;

        // Compute diagonal size using the physical dimensions
        double heightInches = dm.heightPixels / dm.ydpi;
        double widthInches = dm.widthPixels / dm.xdpi;
        double diagonalInches = Math.sqrt(Math.pow(heightInches, 2) + Math.pow(widthInches, 2));

        if (diagonalInches >= 6.5) {
            // Device is a 6.5inch or bigger screen, hence we consider it as tablet
            isTablet = true;
        } else {
            // Device is smaller, hence we consider it as non-tablet
            isTablet = false;
        }

        // Rect takes height first, then width; these are full display pixels, not the visible
        // frame.
        mWindowRect = new Rect(windowHeight, windowWidth, actualVisibleRect.top, actualVisibleRect.bottom);
        // dm.density is pixels per density-independent pixel, for example 3.0 on a 480 dpi screen.
        mScreenScale = dm.density;

        ApplicationInfo applicationInfo = mContext.getApplicationInfo();
        String friendlyAppName = mContext.getPackageManager().getApplicationLabel(applicationInfo).toString();
        // Falls back to the string resource named by labelRes when the package manager returns an
        // empty label.
        mAppName = StringUtil.isNullOrEmpty(friendlyAppName) ? mContext.getString(applicationInfo.labelRes) : friendlyAppName;

        mAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Any exception from the lookup, including a missing Wi-Fi service, leaves macAddress null
        // instead of failing construction.
        try {
            WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            macAddress = wm.getConnectionInfo().getMacAddress();
            // This exact address is treated as having no address.
            if(macAddress.equals("02:00:00:00:00:00")) {
                macAddress = null;
            }
        } catch (Exception e) {
                // no big deal
        }
    }
    
    public String getAndroidID() {
        return mAndroidId;
    }

    /**
     * Order of preference is the stored "deviceID", then a name-based UUID of the Android ID, then
     * a random UUID. Whichever is chosen is written back, so even a random id stays the same on
     * later calls.
     */
    public String getDeviceIdentifier() {
        String uuid = mPersistentStorage.getValue("deviceID");

        if (uuid != null) {
            FuseLog.v(TAG, "Using cached device identifier: " + uuid);
            return uuid;
        }

        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (null != androidId && !androidId.equals("9774d56d682e549c")) { // this fixed Android ID is not used
            try {
                // nameUUIDFromBytes is deterministic, so the same Android ID always maps to the
                // same identifier.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                FuseLog.i(TAG, "Using UUID from Android ID: " + androidId + " -> " + uuid);
            } catch (UnsupportedEncodingException e) {
                // nothing we can do here, just fall through
            }
        }

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            FuseLog.i(TAG, "Using generated UUID: " + uuid);
        }

        mPersistentStorage.setValue("deviceID", uuid);
        return uuid;
    }
    
    public String getGameVersion() {
        String gameVersion;
        try {
            gameVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            gameVersion = "unknown";
            FuseLog.e(TAG, "Could not retrieve game version from the manifest", e);
        }

        return gameVersion;
    }

    /**
     * SSL is off unless the manifest meta-data sets com.zalvebex.usessl to true.
     */
    public boolean useSSL() {
        // A failed package lookup is logged and also leaves SSL off.
        boolean useSSL = false;
        PackageManager pm = mContext.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = appInfo.metaData;

            if (data != null) {
                useSSL = data.getBoolean("com.zalvebex.usessl", false);
            }

            if (useSSL) {
                Log.i("FuseSDK", "SSL has been enabled");
            }
        } catch (PackageManager.NameNotFoundException e) {
            FuseLog.e(TAG, "Could not get package info for expected package name", e);
        }
        return useSSL;
    }

    public String getDeviceName() {
        return Build.USER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceHardwareName() {
        return Build.HARDWARE;
    }

    public String getDeviceSDKLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getLocaleLanguage() {
        // Read from the current configuration on each call, so a locale change shows up without
        // rebuilding this object.
        return mContext.getResources().getConfiguration().locale.getLanguage();
    }

    public String getLocaleCountry() {
        return mContext.getResources().getConfiguration().locale.getCountry();
    }

    public Rect getVisibleWindowSize() {
        return mWindowRect;
    }

    /**
     * getActiveNetworkInfo throws SecurityException when the network-state permission is missing;
     * that case reports false.
     */
    public boolean isConnectedToWifi() {
        boolean onWifi;

        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            onWifi = (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
        } catch (SecurityException e) {
            FuseLog.w(TAG, "Could not determine if connected to wifi", e);
            onWifi = false;
        }

        return onWifi;
    }

    /**
     * Same check as isConnectedToWifi, but a connected network of any type counts.
     */
    public boolean isConnectedToInternet() {
        boolean result;

        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            result = (info != null && info.isConnected());
        } catch (SecurityException e) {
            FuseLog.w(TAG, "Could not determine if connected to internet", e);
            result = false;
        }

        return result;
    }

    public String getUserAgent() {
        String userAgent = null;
        // WebSettings.getDefaultUserAgent exists from API 17. On older devices, or if that call
        // fails, a WebView is built instead, and null is returned if both fail.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(mContext);
            } catch (Exception ignore) {
                FuseLog.d(TAG, "Could get not user agent through WebSettings.getDefaultUserAgent");
            }
        }

        if (userAgent == null) {
            try {
                userAgent = new WebView(mContext).getSettings().getUserAgentString();
            } catch (Exception ignore) {
                FuseLog.d(TAG, "Could get not user agent through new WebView(activity).getSettings().getUserAgentString();");
            }
        }
        return userAgent;
    }

    public String getApplicationBundleName() {
        return mContext.getApplicationContext().getPackageName();
    }

    public double getScreenScale() {
        return mScreenScale;
    }
    
    public String getMacAddress() {
        return macAddress;
    }

    public String getAppName() {
        return mAppName;
    }

    /** Describes rectangle of a window in a convenient way */
    public static class Rect {
        public final int height, width, top, bottom;
        public Rect(int height, int width, int top, int bottom) {
            this.height = height;
            this.width = width;
            this.top = top;
            this.bottom = bottom;
        }
    }
}
