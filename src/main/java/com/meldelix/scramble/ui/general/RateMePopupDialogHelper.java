/*
 * Shows a store-rating alert at most once per configured interval, stamping the time in private
 * preferences before the dialog appears. Yes opens the store link through an ACTION_VIEW intent,
 * and No thanks only dismisses.
 */
package com.meldelix.scramble.ui.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.datamodel.WFAppConfig;
import com.meldelix.scramble.paid.R;

/**
 * Asks the user to rate the app in the store. The remote config sets the minimum minutes between
 * two prompts; a negative value turns the prompt off.
 */
public class RateMePopupDialogHelper {

    private static final String PREFS_NAME = "rate_me_popup_prefs";
    private static final String KEY_LAST_SHOWN = "rate_me_popup_last_shown";

    public static void showPopupIfNecessary(final Activity activity) {
        int minutes = WFAppConfig.getRateMePopupFrequencyMinutes();
        // A missing or finishing activity returns before preferences are read, so no timestamp is
        // written for it.
        if (activity == null || activity.isFinishing() || minutes < 0) {
            return;
        }

        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long lastShown = prefs.getLong(KEY_LAST_SHOWN, 0L);
        // A stored 0 means never shown, so the first call always passes. The long multiply avoids
        // int overflow; with 60 minutes the gap is 3,600,000 ms, so a prompt shown 30 minutes ago
        // returns here.
        if (lastShown > 0 && now - lastShown < minutes * 60000L) {
            return;
        }
        // The stamp is written before the dialog shows, so a dismissed or ignored prompt still
        // counts as shown; apply() saves in the background.
        prefs.edit().putLong(KEY_LAST_SHOWN, now).apply();

        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_me_popup_title)
                .setMessage(R.string.rate_me_popup_message)
                .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The store URL comes from the application instance and is opened by
                            // whatever app handles ACTION_VIEW for it.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ScrambleApplication.getInstance().getStoreUrl())));
                        } catch (Exception e) {
                            // No app handles the store link: nothing to open.
                        }
                    }
                })
                .setNegativeButton(R.string.btn_nothanks, null)
                .show();
    }
}
