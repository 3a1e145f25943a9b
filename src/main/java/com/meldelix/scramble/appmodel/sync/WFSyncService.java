/*
 * Decides whether a requested sync is due and, if so, refreshes game state on a background task.
 * Each start intent carries a "PollType" extra that names a SyncServicePollType. onHandleIntent
 * maps that type to an interval in seconds and compares it with the "LastSync" time kept by the
 * session manager. When the interval has passed, or the type executes immediately, it calls
 * refreshState and then re-stamps LastSync. A null intent, which a sticky restart delivers,
 * re-arms the background alarm through WFSyncServiceManager instead of syncing.
 */
package com.meldelix.scramble.appmodel.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meldelix.scramble.BackgroundTask;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFRemoteServicePollType;

public class WFSyncService extends Service {
    private static final long ONE_SECOND = 1000L;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        // After START_STICKY the system may restart the service with a null intent, and that case
        // only reschedules the alarm.
        if (intent == null) {
            WFSyncServiceManager.getInstance().scheduleSync(this);
        }
        else {
            onHandleIntent(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Poll intervals are in seconds: 60 by default for short polls and 120 for long polls.
     */
    private static long getShortPollTime() {
        return Services.getSessionManager().getLongOr("ShortPollTimer", 60L);
    }

    /**
     * This value comes from user preferences and is divided by 1000 where it is used, so it is
     * read as milliseconds.
     */
    private static long getBackgroundPollTime() {
        return ManagerRegistry.getUserCenter().getUserPreferences().getBackgroundNotificationInterval();
    }

    private static long getLongPollTime() {
        return Services.getSessionManager().getLongOr("LongPollTimer", 120L);
    }

    /**
     * Epoch milliseconds; the default of 0 makes the first poll of any type due.
     */
    private static long getLastUpdateTime() {
        return Services.getSessionManager().getLongOr("LastSync", 0L);
    }

    /*package*/ static void resetLastUpdateTime() {
        // Stamps the current time, which the due check in onHandleIntent reads.
        Services.getSessionManager().setLong("LastSync", System.currentTimeMillis());
    }

    protected void onHandleIntent(Intent intent) {
        String pollTypeString =  intent.getStringExtra("PollType");
        SyncServicePollType pollType;
        // A missing extra means Short, but an unknown name makes findByName return null and the
        // request is dropped at the null check.
        if (pollTypeString == null) {
            pollType = SyncServicePollType.Short;
        }
        else {
            pollType = SyncServicePollType.findByName(pollTypeString);
        }

        if (pollType != null) {
            long updateFrequency;
            if (pollType == SyncServicePollType.Short) {
                updateFrequency = getShortPollTime();
            }
            else if (pollType == SyncServicePollType.Long) {
                updateFrequency = getLongPollTime();
            }
            else if (pollType == SyncServicePollType.Background || pollType == SyncServicePollType.C2dmFail) {
                // Converts from milliseconds to seconds so that every branch yields the same unit.
                updateFrequency = getBackgroundPollTime() / 1000L;
            }
            else if (pollType == SyncServicePollType.C2dm) {
                // An interval of zero makes the request due whenever now + 5 s is at least
                // LastSync.
                updateFrequency = 0L;
            }
            else {
                updateFrequency = 0L;
            }

            // Example for a Short poll of 60 s with LastSync at T: a request at T+55 s gives T+60
            // s >= T+60 s, so it runs, and the 5 s slack admits slightly early requests. Optimized
            // and Force set mExecuteImmediately and skip the check.
            if (System.currentTimeMillis() + ONE_SECOND * 5 >= (ONE_SECOND * updateFrequency) + getLastUpdateTime() || pollType.mExecuteImmediately) {
                new BackgroundTask<SyncServicePollType, Void>() {
                    @Override
                    protected Void doInBackground(SyncServicePollType... params) {
                        if (params != null && params.length > 0) {
                            ManagerRegistry.getGameCenter().refreshState(params[0]);
                            // LastSync moves only after refreshState returns, so requests that
                            // arrive before then can also pass the due check.
                            resetLastUpdateTime();
                        }

                        return null;
                    }
                }.execute(pollType);
            }
        }
    }

    /**
     * Kind of poll to do.
     */
    public enum SyncServicePollType {
        /**
         * Constructor order is causeFullRefresh, retryOnFailure, remote poll type,
         * executeImmediately, isForeground; Optimized has no remote poll type.
         */
        Optimized(false, false, null, true, true),
        Standard(false, false, WFRemoteServicePollType.Load, false, true),
        Force(true, false, WFRemoteServicePollType.EmptyDB, true, true),
        Short(false, false, WFRemoteServicePollType.Game, false, false),
        Long(false, false, WFRemoteServicePollType.Game, false, false),
        Background(false, true, WFRemoteServicePollType.Timer, false, false), // will retry, done from alarm receiver.
        C2dm(false, false, WFRemoteServicePollType.Timer, false, false),
        C2dmFail(false, false, WFRemoteServicePollType.Timer, false, false); // done from alarm receiver, every 24 hours.

        public boolean mCauseFullRefresh;
        public boolean mRetryOnFailure;
        public WFRemoteServicePollType mRemotePollType;
        public boolean mExecuteImmediately;
        public boolean mIsForeground;

        SyncServicePollType(boolean causeFullRefresh, boolean retryOnFailure, WFRemoteServicePollType remotePollType, boolean executeImmediately, boolean isForeground) {
            mCauseFullRefresh = causeFullRefresh;
            mRetryOnFailure = retryOnFailure;
            mRemotePollType =  remotePollType;
            mExecuteImmediately = executeImmediately;
            mIsForeground = isForeground;
        }

        /**
         * Linear, case-sensitive match on the constant name that returns null instead of throwing
         * as valueOf does.
         */
        public static SyncServicePollType findByName(String name) {
            SyncServicePollType pollType = null;

            SyncServicePollType[] types = SyncServicePollType.values();

            for (SyncServicePollType type : types) {
                if (type.name().equals(name)) {
                    pollType = type;
                    break;
                }
            }

            return pollType;
        }
    }
}
