/*
 * Contract for an object bound to one Activity that can register lifecycle callbacks and report
 * whether it is tracking.
 */
package com.meldelix.scramble;

import android.app.Activity;

public interface ActivityHolder
{
    boolean isTracking();

    void registerCallbacks();

    Activity getActivity();
}
