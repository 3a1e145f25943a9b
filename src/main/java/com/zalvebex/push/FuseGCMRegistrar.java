package com.zalvebex.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalvebex.log.FuseLog;

/**
 * Asks Google Play services for a push registration id for the given senders. The id comes back
 * in a com.google.android.c2dm.intent.REGISTRATION broadcast, whose receiver passes it to
 * PushNotificationManager.onGCMTokenReceived.
 */
public class FuseGCMRegistrar {
    private static final String TAG = "FuseGCMRegistrar";

    public static void register(Context context, String... senderIds) {
        StringBuilder senders = new StringBuilder();
        for (String id : senderIds) {
            if (senders.length() > 0) senders.append(',');
            senders.append(id);
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gms");
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", senders.toString());
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            FuseLog.e(TAG, "Could not request a push registration id", e);
        }
    }
}
