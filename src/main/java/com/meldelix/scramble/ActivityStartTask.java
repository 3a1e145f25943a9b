/*
 * Handles an activity start by updating the lifecycle state kept in static fields of
 * ActivityTracker, which ActivityStopTask also reads and writes. A start caused by a configuration
 * change is not counted. The first start after the app has no visible activity runs the app-start
 * steps: it creates HelpshiftCore lazily, may launch the review screen, starts the SDK session and
 * syncs. If the device is online and the feature gate is on, it also sends the Logger entries for
 * indexing, at most once per day.
 */
package com.meldelix.scramble;

import com.helpshift.ApplicationHolder;
import com.helpshift.util.FeatureGate;
import com.helpshift.HelpshiftCore;
import com.helpshift.util.TimeUtil;

import android.content.Context;
import android.content.Intent;

import com.helpshift.support.HSReview;

import java.util.List;

class ActivityStartTask implements Runnable {

    final ActivityTracker tracker;
    final Context context;

    ActivityStartTask(ActivityTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        // Skipped when the stop before it came from a configuration change, so a rotation is not
        // counted as a new start. Skipping it keeps activityCount in step with stoppedCount, which
        // is also left unchanged for that stop.
        if (!ActivityTracker.changingConfig) {
            if (ActivityTracker.apiManager == null) {
                ActivityTracker.apiManager = new HelpshiftCore(context);
                ActivityTracker.cacheStore = ActivityTracker.apiManager.cacheStore;
            }

            // Track number of activities started
            ++ActivityTracker.activityCount;

            // False only when every counted start has been matched by a stop, so the app-start
            // steps run once each time the app comes back to the foreground.
            if (!ActivityTracker.visible) {
                ActivityTracker.apiManager.onAppStart();

                if (ActivityTracker.apiManager.shouldShowReview()) {
                    Intent intent = new Intent(context, HSReview.class);
                    // The context is the application context passed in by ActivityTracker, and
                    // starting an activity from a non-activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                ApplicationHolder.getSdk().init();
                ApplicationHolder.getSdk().resume();
                ApplicationHolder.getSdk().getSessionManager().start();
                ApplicationHolder.getSdk().sync();

                boolean isOnline = NetworkUtil.isOnline(context);
                synchronized (this) {
                    // The feature is enabled and the device is online:
                    if (isOnline && FeatureGate.isEnabled()) {
                        // request to index logs if last index time was older than 24 hrs:
                        long lastIndexTime = ActivityTracker.cacheStore.getLastIndexTime();
                        long now = TimeUtil.toMillis(ApplicationHolder.get().getStore().getTimeDelta());
                        // Example: if lastIndexTime is 1000 and now is 86,401,001, the difference
                        // is 86,400,001, so indexing runs; a difference of exactly 86,400,000 does
                        // not.
                        boolean shouldIndex = (now - lastIndexTime) > 86400000L;
                        if (shouldIndex && Logger.size() > 0) {
                            List<LogEntry> newEntries = Logger.getEntries();
                            // The index time is only updated when entries are actually sent, so
                            // with no entries the check runs again on the next foreground start.
                            if (newEntries != null && !newEntries.isEmpty()) {
                                // update the index time:
                                ActivityTracker.cacheStore.setLastIndexTime(now);
                                // index the entries:
                                ActivityTracker.apiManager.indexLogs(newEntries);
                            }
                        }
                    }
                }
            }

            ActivityTracker.visible = true;
        }

        // Cleared after every start so that only the start directly after a configuration-change
        // stop is ignored.
        ActivityTracker.changingConfig = false;
    }
}
