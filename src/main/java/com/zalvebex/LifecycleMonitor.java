/*
 * Tracks which activity is in the foreground by observing application-wide lifecycle callbacks,
 * and reports changes to one listener. start must be called to register. Until then, only the
 * activity given to the constructor is known. A resume makes that activity current. A pause clears
 * it only when the paused activity is still the current one, so a pause from an older activity
 * that arrives after a newer one resumed is ignored.
 */
package com.zalvebex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**@hide*/
public class LifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    Context appContext;
    private final Listener listener;
    private Activity currentActivity;

    public LifecycleMonitor(Activity currentActivity, Listener listener) {
        this.listener = listener;
        // The application context is kept because it outlives any single activity.
        this.appContext = currentActivity.getApplicationContext();
        this.currentActivity = currentActivity;
    }

    public void start() {
        currentActivity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        listener.onCurrentActivityChanged(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(activity == currentActivity) {
            currentActivity = null;
            listener.onCurrentActivityHidden();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * Returns null between a pause of the current activity and the next resume.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public interface Listener {
        void onCurrentActivityChanged(Activity activity);

        void onCurrentActivityHidden();
    }

}
