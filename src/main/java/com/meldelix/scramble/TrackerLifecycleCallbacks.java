/*
 * Registered as application-wide lifecycle callbacks, this sets the owner's tracking flag while
 * the owner's activity is resumed and clears it when that activity is paused. When that activity
 * is destroyed, it clears the flag and unregisters itself through the owner's application
 * reference.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the tracked Activity: tracking while it is resumed, and unregistered once it is
 * destroyed. Other activities are ignored.
 */
class TrackerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final ActivityStateTracker owner;

    TrackerLifecycleCallbacks(ActivityStateTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Activities are compared by identity, so events from any other activity leave the flag
        // untouched.
        if (activity == owner.getActivity()) {
            owner.tracking = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == owner.getActivity()) {
            owner.tracking = false;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == owner.getActivity()) {
            owner.tracking = false;
            // If the reference yields null, unregistration is skipped and these callbacks stay
            // registered.
            Application application = owner.applicationRef.get();
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(this);
            }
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
}
