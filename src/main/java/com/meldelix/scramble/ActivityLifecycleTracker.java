package com.meldelix.scramble;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.meldelix.scramble.analytics.ScrambleInstallTracker;

/**
 * Tells Adjust when an activity of the app comes to the front or leaves it, so that its sessions
 * follow the app's. The second argument is unused.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    final ScrambleInstallTracker tracker;

    public ActivityLifecycleTracker(ScrambleInstallTracker tracker, Object unused) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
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
}
