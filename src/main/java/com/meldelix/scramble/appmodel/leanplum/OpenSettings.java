/*
 * Registers the settings deep-link Leanplum action, which opens this app's page in the system
 * app-details settings. The intent is built at once but started only when the app is active,
 * through the activity helper's queue.
 */
package com.meldelix.scramble.appmodel.leanplum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.leanplum.ActionArgs;
import com.leanplum.ActionContext;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.callbacks.ActionCallback;
import com.leanplum.callbacks.PostponableAction;

class OpenSettings {

    static public void register() {
        Leanplum.defineAction(LeanplumManager.LPMT_SETTINGS_DEEPLINK_ACTION,
                Leanplum.ACTION_KIND_ACTION, new ActionArgs(), new ActionCallback() {
            @Override
            public boolean onResponse(ActionContext context) {
                boolean didOpen = false;
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Starting an activity from a context that is not an activity needs the new-task
                // flag.
                if (!(Leanplum.getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                try {
                    // With no Leanplum context nothing is queued, and the action reports false.
                    if (Leanplum.getContext() != null) {
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The package: URI picks which app's details page opens, here the app's
                        // own package name.
                        intent.setData(Uri.parse("package:" + Leanplum.getContext().getPackageName()));
                        LeanplumActivityHelper.queueActionUponActive(new PostponableAction() {
                            @Override
                            public void run() {
                                Leanplum.getContext().startActivity(intent);
                            }
                        });
                        // True means the launch was queued, not that settings opened; the activity
                        // starts later, when the queued run executes.
                        didOpen = true;
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("Leanplum", "Unable to open app settings");
                }

                return didOpen;
            }
        });
    }
}
