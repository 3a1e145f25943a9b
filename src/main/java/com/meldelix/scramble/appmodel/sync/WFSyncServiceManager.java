/*
 * Process-wide singleton that starts syncs three ways: repeating AlarmManager alarms aimed at
 * WFSyncServiceAlarmReceiver, in-process java.util.Timer tasks, and direct startService calls to
 * WFSyncService carrying a PollType name. It also keeps an in-memory time of the last requested
 * sync, which callers test through hasTimeElapsedSinceLastSync. Each Timer handed back keeps
 * firing until the caller cancels it.
 */
package com.meldelix.scramble.appmodel.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;

import java.util.Timer;
import java.util.TimerTask;

public class WFSyncServiceManager {
    // Singleton boilerplate code
    private static final String LOG_TAG = WFSyncServiceManager.class.getSimpleName();
    private static final WFSyncServiceManager sSingleton = new WFSyncServiceManager();

    public static WFSyncServiceManager getInstance() {
        return sSingleton;
    }

    /**
     * Epoch milliseconds of the last non-Optimized doSync; 0 means none since the process started.
     * It is read and written only under this object's monitor.
     */
    private long mLastSyncTime = 0;

    private WFSyncServiceManager() {
    }

    /**
     * Seconds, with the same session keys and defaults that WFSyncService uses.
     */
    public static long getShortPollTime() {
        return Services.getSessionManager().getLongOr("ShortPollTimer", 60L);
    }

    public static long getLongPollTime() {
        return Services.getSessionManager().getLongOr("LongPollTimer", 120L);
    }

    /**
     * 1000 × 60 × 5 = 300000 ms, which is five minutes.
     */
    private static final long SYNC_INTERVAL_MILLIS = 1000L * 60L * 5L;

    /**
     * Schedules the repeating background sync alarm for the current user.
     */

    public void scheduleSync(Context context) {
        // With no current user nothing is scheduled or cancelled.
        if (ManagerRegistry.getUserCenter().hasCurrentUser()) {
            // only scheduling a background pulse if there is a user.
            if (ScrambleApplication.getInstance().isStoreReferrerAvailable()) {
                // Alarm identity ignores intent extras, so this cancels whichever receiver alarm
                // is pending before the daily one is set.
                cancelSyncInBackground(context);

                Intent pollIntent = new Intent(context, WFSyncServiceAlarmReceiver.class);
                pollIntent.putExtra("PollType", SyncServicePollType.C2dmFail.name());
                // The first fire is one day from now and then every day after, on the
                // elapsed-realtime clock.
                long triggerTime = SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY;
                scheduleSync(context, pollIntent, true, triggerTime, AlarmManager.INTERVAL_DAY); // schedule for every 24 hours.
            }
            else {
                // not going to schedule if notifications are not enabled
                if (!ManagerRegistry.getUserCenter().getUserPreferences().areNotificationsEnabled()) {
                    // With notifications off, any pending alarm is removed and none is set.
                    cancelSyncInBackground(context);
                }
                else {
                    Intent pollIntent = new Intent(context, WFSyncServiceAlarmReceiver.class);
                    pollIntent.putExtra("PollType", SyncServicePollType.Background.name());
                    long triggerTime = SystemClock.elapsedRealtime() + SYNC_INTERVAL_MILLIS;
                    // Fires first after five minutes and then every five minutes, with inexact
                    // timing.
                    scheduleSync(context, pollIntent, false, triggerTime, SYNC_INTERVAL_MILLIS); // schedule for every 5 minutes
                }
            }
        }
    }

    private static void scheduleSync(Context context, Intent pollIntent, boolean fullWake, long triggerTime, long repeatTime) {
        // Every poll type uses request code 0 and the same component, so FLAG_UPDATE_CURRENT
        // overwrites the extras and the new alarm replaces the old one.
        PendingIntent pP = PendingIntent.getBroadcast(context, 0, pollIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // fullWake selects exact setRepeating, otherwise batched inexact repeats; both need
        // triggerTime taken from SystemClock.elapsedRealtime.
        if (fullWake) {
            mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, repeatTime, pP);
        }
        else {
            mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, repeatTime, pP);
        }
    }

    public void cancelSyncInBackground(Context context) {
        Intent intent = new Intent(context, WFSyncServiceAlarmReceiver.class);
        // Rebuilds a matching PendingIntent so that cancel finds the alarm set by scheduleSync.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public synchronized boolean hasTimeElapsedSinceLastSync(long millisSinceLastSync) {
        long diff = System.currentTimeMillis() - mLastSyncTime;
        // Example: after a sync 10000 ms ago, an argument of 5000 gives true and 10000 gives
        // false, because the test is strictly greater.
        return mLastSyncTime == 0 || diff > millisSinceLastSync;
    }

    private synchronized void updateTimeOfLastSync() {
        mLastSyncTime = System.currentTimeMillis();
    }

    /** Ask the sync service to give us some data. */
    public void doSync(Context context, SyncServicePollType pollType) {
        // Optimized requests leave the last-sync time unchanged, so they do not reset
        // hasTimeElapsedSinceLastSync.
        if (SyncServicePollType.Optimized != pollType) {
            updateTimeOfLastSync();
        }

        Intent syncIntent = new Intent("android.intent.action.SYNC", null, context, WFSyncService.class);
        syncIntent.putExtra("PollType", pollType.name());
        context.startService(syncIntent);
    }

    /** Ask the sync service to give us some data after the long poll time and then every long poll time. */

    public Timer doSyncAfterLongDelay(final Context context) {

        // Each call starts a new Timer thread, which the caller must cancel.
        Timer timer = new Timer();
        // The first run comes after the long poll time and then repeats at that time; both values
        // are read once, when scheduling.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                WFSyncServiceManager.getInstance().doSync(context, SyncServicePollType.Long);

            }

        }, 1000L * getLongPollTime(), 1000L * getLongPollTime());

        return timer;

    }

    public Timer doSyncAfterShortDelay(final Context context) {

        Timer timer = new Timer();
        // The first delay uses the long poll time and repeats use the short one; with the defaults
        // it runs at 120 s, then every 60 s.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                WFSyncServiceManager.getInstance().doSync(context, SyncServicePollType.Short);

            }

        }, 1000L * getLongPollTime(), 1000L * getShortPollTime());

        return timer;

    }

    /** Ask the sync service to give us an updated game. */
    public void doSync(Context context, long gameId) {
        // A null context skips the request silently.
        if (null != context) {
            Intent syncIntent = new Intent("android.intent.action.SYNC", null, context, WFSyncService.class);
            // Sent as a Short poll, so it is still subject to the service's due check.
            syncIntent.putExtra("PollType", SyncServicePollType.Short.name());
            syncIntent.putExtra("GAME_ID", gameId);
            context.startService(syncIntent);
        }
    }

    /**
     * Ask the sync service to give us an updated game after a delay and continue to sync after that short amount.
     */
    public Timer doSyncAfterDelay(final Context context, final long gameId) {
        Timer timer = new Timer();
        // Both the first delay and the repeat use the short poll time, 60 s by default.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                WFSyncServiceManager.getInstance().doSync(context, gameId);

            }

        }, 1000L * getShortPollTime(), 1000L * getShortPollTime());
        return timer;
    }

}
