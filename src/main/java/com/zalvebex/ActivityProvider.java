/*
 * Holds a replaceable reference to the current activity, which ActivityMonitor updates on every
 * activity resume.
 */
package com.zalvebex;

import android.app.Activity;

public class ActivityProvider {

    private Activity mActivity;

    public ActivityProvider(Activity activity){
        mActivity = activity;
    }

    public Activity get() {
        return mActivity;
    }

    public void set(Activity activity) {
        mActivity = activity;
    }
}
