/*
 * Handles an activity stop on the executor by storing whether the stop comes from a configuration
 * change. For other stops, it counts the stop and, once stops equal starts, marks the app as not
 * visible and ends the SDK session.
 */
package com.meldelix.scramble;

import com.helpshift.ApplicationHolder;

class ActivityStopTask implements Runnable {

    final ActivityTracker tracker;
    final boolean changingConfig;

    ActivityStopTask(ActivityTracker tracker, boolean isChangingConfig) {
        this.tracker = tracker;
        this.changingConfig = isChangingConfig;
    }

    @Override
    public void run() {
        ActivityTracker.changingConfig = this.changingConfig;

        if (!ActivityTracker.changingConfig) {
            // Track number of activities stopped
            ++ActivityTracker.stoppedCount;

            // Example: after two starts and one stop the app stays visible; the second stop makes
            // both counts 2, which ends the session.
            if (ActivityTracker.activityCount == ActivityTracker.stoppedCount) {
                ActivityTracker.visible = false;
                ApplicationHolder.getSdk().getSessionManager().end();
            }
        }
    }
}
