/*
 * Binds to one Activity through weak references to it and to its Application, so the tracker keeps
 * neither alive. On request, it registers a single TrackerLifecycleCallbacks, built around this
 * tracker, with that Application. The OnOffSwitch only decides whether construction is logged.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.moat.analytics.mobile.OnOffSwitch;

import java.lang.ref.WeakReference;

class ActivityStateTracker implements ActivityHolder
{
    final WeakReference<Application> applicationRef;

    final WeakReference<Activity> activityRef;

    final OnOffSwitch debugSwitch;

    boolean tracking;

    private boolean registered;

    ActivityStateTracker(final Activity activity, OnOffSwitch debugSwitch)
    {
        Preconditions.checkNotNull(activity);
        if (debugSwitch.isEnabled())
        {
            Log.d("MoatActivityState", "Listening to Activity: " + (activity != null ? activity.getClass() + "@" + activity.hashCode() : "null"));
        }

        this.applicationRef = new WeakReference<>(activity.getApplication());
        this.activityRef = new WeakReference<>(activity);
        this.debugSwitch = debugSwitch;
        this.registered = false;
    }

    @Override
    public Activity getActivity()
    {
        return this.activityRef.get();
    }

    @Override
    public void registerCallbacks()
    {
        // The registered flag makes repeated calls register at most one callback object. The
        // Application must still be reachable through its weak reference when this runs.
        if (!this.registered)
        {
            TrackerLifecycleCallbacks callbacks = new TrackerLifecycleCallbacks(this);
            this.applicationRef.get().registerActivityLifecycleCallbacks(callbacks);
            this.registered = true;
        }

    }

    @Override
    public boolean isTracking()
    {
        return this.tracking;
    }
}
