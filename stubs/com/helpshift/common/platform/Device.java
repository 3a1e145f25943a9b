// Stand-in for the Helpshift support SDK device facts (the state of a permission; versions, model, country and language).
package com.helpshift.common.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.meldelix.scramble.ScrambleApplication;

import java.util.Locale;

public class Device {
    public enum PermissionState {
        AVAILABLE, UNAVAILABLE, REQUESTABLE
    }

    /** Version of the support SDK (the stand-in's own). */
    public String getSdkVersion() {
        return "0";
    }

    /** Android release the device runs. */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Version name of the app. */
    public String getAppVersion() {
        Context context = ScrambleApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Model of the device. */
    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** ROM build of the device. */
    public String getRom() {
        return Build.DISPLAY;
    }

    /** Country code of the device's locale. */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /** Language of the device's locale. */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
