package com.meldelix.sdk.mobileads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the app.
 */
public class IntentHelper {

    /**
     * Opens the url in the device browser. Returns false when the url is empty or no activity
     * can show it.
     */
    public static boolean launchBrowser(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
