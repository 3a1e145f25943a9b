/*
 * Decides whether Google push messaging can be used. The check needs API level 8 or higher, a
 * Google Play Store installation source, both permissions granted, receivers for both C2DM actions
 * and a non-empty push sender id. The && chain stops at the first failing condition, so the
 * PackageManager queries run only for Play Store installs.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class GcmAvailabilityChecker
{
    private static final String TAG;
    
    public static boolean isGcmAvailable(final Context context) {
        return Build.VERSION.SDK_INT >= 8 && ScrambleApplication.getInstance().getAppSku().getInstallationSource() == ScrambleApplication.InstallationSource.GooglePlayStore && hasGcmPermissions(context) && hasGcmReceivers(context) && !TextUtils.isEmpty((CharSequence)ScrambleApplication.getInstance().getPushSenderId());
    }
    
    /**
     * Both the standard receive permission and the app's own packageName +
     * ".permission.C2D_MESSAGE" must be granted; checkPermission returns 0 for a granted
     * permission.
     */
    private static boolean hasGcmPermissions(final Context context) {
        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        return packageManager.checkPermission("com.google.android.c2dm.permission.RECEIVE", packageName) == 0 && packageManager.checkPermission(packageName + ".permission.C2D_MESSAGE", packageName) == 0;
    }
    
    /**
     * Each action is narrowed to a category equal to the package name, and each must match at
     * least one broadcast receiver.
     */
    private static boolean hasGcmReceivers(final Context context) {
        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.addCategory(packageName);
        final Intent intent2 = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        intent2.addCategory(packageName);
        return !packageManager.queryBroadcastReceivers(intent, 0).isEmpty() && !packageManager.queryBroadcastReceivers(intent2, 0).isEmpty();
    }
    
    static {
        TAG = GcmAvailabilityChecker.class.getSimpleName();
    }
}
