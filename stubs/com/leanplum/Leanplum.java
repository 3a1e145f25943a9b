// Stand-in for the Leanplum SDK (analytics and messaging service; not rebuilt): events are accepted and dropped.
package com.leanplum;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.leanplum.callbacks.ActionCallback;
import com.leanplum.callbacks.VariablesChangedCallback;

import java.util.HashMap;
import java.util.Map;

public class Leanplum {
    public static final int ACTION_KIND_ACTION = 2;

    private static Context context;
    /** Actions are kept by name; the service never sends one, so none is run. */
    static final Map<String, ActionCallback> actions = new HashMap<String, ActionCallback>();

    public static void setApplicationContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static void setDeviceIdMode(LeanplumDeviceIdMode mode) {
    }

    public static void setAppIdForProductionMode(String appId, String accessKey) {
    }

    public static void start(Context appContext, Map<String, ?> userAttributes) {
        if (context == null && appContext != null) {
            context = appContext.getApplicationContext();
        }
    }

    /** No content comes from the service, so the variables are up to date at once. */
    public static void forceContentUpdate(final VariablesChangedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.variablesChanged();
                }
            });
        }
    }

    public static void setUserId(String userId) {
    }

    public static void setUserAttributes(String userId, Map<String, ?> attributes) {
    }

    public static void track(String event) {
    }

    public static void track(String event, Map<String, ?> params) {
    }

    public static void defineAction(String name, int kind, ActionArgs args, ActionCallback callback) {
        actions.put(name, callback);
    }
}
