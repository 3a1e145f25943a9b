/*
 * Registers the IAP purchase Leanplum action, which opens the game list with a purchase deep link
 * built from the pkgId argument. The activity starts only once the app is active, through the
 * activity helper's queue, and the callback returns whether the launch was queued.
 */
package com.meldelix.scramble.appmodel.leanplum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.leanplum.ActionArgs;
import com.leanplum.ActionContext;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.callbacks.ActionCallback;
import com.leanplum.callbacks.PostponableAction;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.ui.gamelist.GameListActivity;
import com.meldelix.scramble.ui.launch.MainActivity;

class PurchasePackage {

    static public void register() {
        Leanplum.defineAction(LeanplumManager.LPMT_IAP_PURCHASE_ACTION,
                Leanplum.ACTION_KIND_ACTION,
                new ActionArgs().with("pkgId", "swf_test_pkg"), new ActionCallback() {
            @Override
            public boolean onResponse(ActionContext context) {
                boolean didOpen = false;
                String pkg = context.stringNamed("pkgId");
                final Intent intent = new Intent(Leanplum.getContext(), GameListActivity.class);
                // Starting an activity from a context that is not an activity needs the new-task
                // flag.
                if (!(Leanplum.getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                try {
                    // A null or empty pkgId skips the launch and reports false. The argument
                    // defaults to a test package name when the campaign sets none.
                    if (Leanplum.getContext() != null && pkg != null && !pkg.isEmpty()) {
                        // If a game list is already in the task, the activities above it are
                        // closed instead of a new one being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The data URI comes from buildDeepLink, given the Purchase launch action,
                        // "purchase_item" and the pkgId.
                        intent.setData(ScrambleUtilityCenter.buildDeepLink(Leanplum.getContext(), MainActivity.LaunchAction.Purchase, "purchase_item", pkg));
                        LeanplumActivityHelper.queueActionUponActive(new PostponableAction() {
                            @Override
                            public void run() {
                                Leanplum.getContext().startActivity(intent);
                            }
                        });
                        didOpen = true;
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("Leanplum", "Unable to initiate purchase of " + pkg);
                }
                return didOpen;
            }
        });
    }
}
