/*
 * Sends a registration request for Google push messaging to the Play services package when the
 * stored registration is missing or was made for another app version, and the stored next attempt
 * time has passed. All of its state lives in the user preferences from ManagerRegistry, and this
 * code only reads them. Repeated calls therefore keep sending requests until those values change.
 */
package com.meldelix.scramble;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meldelix.scramble.datamodel.WFUserPreferences;

public class C2dmRegistrar
{
    private static final String TAG;
    
    /**
     * Registers again when no id is stored or the id was stored for a version other than appVersion. Waits
     * while the next attempt time is still in the future.
     */
    public static void registerC2dmIfNeeded(final Context context, final int appVersion) {
        final WFUserPreferences preferences = ManagerRegistry.getUserCenter().getUserPreferences();
        int registrationNeeded = TextUtils.isEmpty(preferences.getC2dmRegistrationId()) ? 1 : 0;
        if (registrationNeeded == 0 && preferences.getC2dmRegistrationAppVersion() != appVersion) {
            registrationNeeded = 1;
        }
        // An attempt is due when the stored time is now or earlier, so a stored 0 is always due.
        final int attemptDue = (preferences.getC2dmRegistrationNextAttemptTime() > System.currentTimeMillis()) ? 0 : 1;
        if (registrationNeeded != 0 && attemptDue != 0) {
            final String pushSenderId = ScrambleApplication.getInstance().getPushSenderId();
            final Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
            intent.setPackage("com.google.android.gms");
            // The app extra carries a PendingIntent created from this context, which lets the
            // receiving service see the calling package; sender is the push sender id from the
            // application.
            intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
            intent.putExtra("sender", pushSenderId);
            // A SecurityException from startService is discarded, so the call returns without
            // registering and a later call with unchanged preferences tries again.
            try {
                context.startService(intent);
            }
            catch (SecurityException ex) {}
        }
    }
    
    static {
        TAG = C2dmRegistrar.class.getSimpleName();
    }
}
