package com.meldelix.scramble;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PushIntentHelper {

    /**
     * Send a broadcast from an existing pending intent, and ignore any failures.
     *
     * @param context
     *            application context
     * @param pushId
     *            push ID
     * @param intent
     *            intent to embed
     */
    public static void sendPendingBroadcast(Context context, int pushId, Intent intent) {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches, so
        // nothing is sent for a pushId with no existing intent.
        PendingIntent playIntent = PendingIntent.getBroadcast(context, pushId, intent, PendingIntent.FLAG_NO_CREATE);
        if (playIntent != null) {
            try {
                // send throws if the intent was cancelled. That and every other failure are
                // swallowed.
                playIntent.send(65656);
            } catch (Exception ex) {
                // NOTE: Ignore any exception
            }
        }
    }

    public static void trackCanceled(Intent intent) {
        // Intents without push metadata are not tracked.
        PushMetadata metadata = PushMetadata.readFromIntent(intent);
        if (metadata != null) {
            Services.getAnalytics().recordMessageSent(metadata, "d:canceled");
        }
    }

    /**
     * Records the click on a scheduled push whose notification opened the screen with this intent.
     * The scheduling itself was recorded as "c:scheduled" when the push was set.
     */
    public static void trackScheduled(Intent intent, long clickTime){
        PushMetadata metadata = PushMetadata.readFromIntent(intent);
        if (metadata != null) {
            Services.getAnalytics().recordMessageClick(metadata, clickTime);
        }
    }

    /**
     * Helper to copy PushMetadata between two intents
     *
     * @param fromIntent
     *            the intent to read from
     * @param toIntent
     *            the intent to write to
     * @return true on success, false otherwise
     */
    public static boolean copyMetadata(Intent fromIntent, Intent toIntent) {
        boolean metadataWasCopied = false;
        // Returns false and leaves toIntent unchanged when either intent is null or fromIntent has
        // no metadata.
        if (fromIntent != null && toIntent != null) {
            PushMetadata metadata = PushMetadata.readFromIntent(fromIntent);
            if (metadata != null) {
                metadata.writeToIntent(toIntent);
                metadataWasCopied = true;
            }
        }

        return metadataWasCopied;
    }
}
