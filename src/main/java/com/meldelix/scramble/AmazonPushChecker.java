/*
 * Decides whether Amazon device messaging can be used. The check needs API level 15 or higher, an
 * Amazon Appstore installation source, receivers for both ADM actions and the ADM class on the
 * classpath. The conditions are joined with &&, so the receiver and class checks run only when the
 * earlier ones pass.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class AmazonPushChecker
{
    private static final String TAG;
    
    public static boolean isAmazonPushAvailable(final Context context) {
        return Build.VERSION.SDK_INT >= 15 && ScrambleApplication.getInstance().getAppSku().getInstallationSource() == ScrambleApplication.InstallationSource.AmazonAppstore && hasAmazonReceivers(context) && isAdmClassAvailable();
    }
    
    /**
     * The class is looked up by name, so a device without the ADM library yields false here rather
     * than an error at the caller.
     */
    private static boolean isAdmClassAvailable() {
        boolean b = false;
        try {
            Class.forName("com.amazon.device.messaging.ADM");
            b = true;
        }
        catch (ClassNotFoundException ex) {
            b = false;
        }
        return b;
    }
    
    /**
     * Both the RECEIVE and REGISTRATION actions, each narrowed to a category equal to this package
     * name, must resolve to at least one broadcast receiver.
     */
    private static boolean hasAmazonReceivers(final Context context) {
        final String packageName = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent("com.amazon.device.messaging.intent.RECEIVE");
        intent.addCategory(packageName);
        final Intent intent2 = new Intent("com.amazon.device.messaging.intent.REGISTRATION");
        intent2.addCategory(packageName);
        return !packageManager.queryBroadcastReceivers(intent, 0).isEmpty() && !packageManager.queryBroadcastReceivers(intent2, 0).isEmpty();
    }
    
    static {
        TAG = AmazonPushChecker.class.getSimpleName();
    }
}
