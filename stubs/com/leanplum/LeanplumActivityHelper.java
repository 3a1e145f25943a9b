// Stand-in for the Leanplum SDK's LeanplumActivityHelper (messaging service; not rebuilt).
package com.leanplum;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.leanplum.callbacks.PostponableAction;

import java.util.ArrayList;
import java.util.List;

/** Runs queued actions once an activity of the app is in the foreground. */
public class LeanplumActivityHelper {
    private static Activity currentActivity;
    private static final List<PostponableAction> pending = new ArrayList<PostponableAction>();

    public static void enableLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                List<PostponableAction> ready = new ArrayList<PostponableAction>(pending);
                pending.clear();
                for (PostponableAction action : ready) {
                    action.run();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void queueActionUponActive(PostponableAction action) {
        if (currentActivity != null) {
            action.run();
        } else {
            pending.add(action);
        }
    }
}
