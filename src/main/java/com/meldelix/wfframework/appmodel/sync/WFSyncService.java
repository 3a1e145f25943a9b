package com.meldelix.wfframework.appmodel.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meldelix.scramble.FrameworkPlayerManager;
import com.meldelix.scramble.ConfigManager;
import com.meldelix.scramble.SyncExtras;
import com.meldelix.scramble.SyncRunnable;
import com.meldelix.scramble.SyncScheduler;
import com.meldelix.scramble.SyncType;

/**
 * Service that starts a sync thread once the poll interval for the requested sync type has passed.
 */
public class WFSyncService extends Service
{
    /**
     * Overwritten on each start command, so it holds the type of the most recent start.
     */
    private SyncType syncType;
    private long syncTime;

    private static final String TAG = WFSyncService.class.getSimpleName();

    /**
     * Default constructor.
     */
    public WFSyncService() {
    }

    /**
     * Static accessor for the type of the given instance's latest start.
     */
    public static SyncType getSyncType(WFSyncService service) {
        return service.syncType;
    }

    /**
     * Write the last sync time to the Settings so we'll know when to do the next sync.
     */
    public static void recordLastSync() {
        ConfigManager.getInstance().setLong("LastSync", System.currentTimeMillis());
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // Restarted by the system without an intent: re-arm the sync alarms.
            SyncScheduler.resetAlarms();
            SyncScheduler.scheduleAlarms(this);
        }
        else {
            String typeStr = intent.getStringExtra(SyncExtras.EXTRA_SYNC_TYPE);
            // With no type extra the sync is Short. An unknown name makes valueOf throw
            // IllegalArgumentException.
            syncType = (typeStr == null) ? SyncType.Short : SyncType.valueOf(typeStr);
            syncTime = intent.getLongExtra(SyncExtras.EXTRA_SYNC_TIME, 0);

            long timer = 0;
            if (syncType == SyncType.Short) {
                // Stored in seconds. The defaults are 60 s for Short and 120 s for Long.
                timer = ConfigManager.getInstance().getLong("ShortPollTimer", 60);
            }
            else if (syncType == SyncType.Long) {
                timer = ConfigManager.getInstance().getLong("LongPollTimer", 60 * 2);
            }
            else if (syncType == SyncType.Background) {
                timer = FrameworkPlayerManager.getInstance().getConfig().getBackgroundPollSeconds();
            }

            // E.g. 60 s becomes 60000 ms. Force keeps a timer of 0.
            timer *= 1000; // Convert to milliseconds.

            long lastSyncTime = ConfigManager.getInstance().getLong("LastSync", 0);
            long nowTime = System.currentTimeMillis();

            // With no recorded sync (lastSyncTime of zero) this is always true.
            boolean needsSync = nowTime + 5000 >= (lastSyncTime + timer);
            if (needsSync || syncType == SyncType.Force) {
                // onStartCommand runs on the main thread, so the sync runs on its own thread.
                Thread syncThread = new Thread(new SyncRunnable(this));
                syncThread.setName("WFSync");
                syncThread.start();
            }
        }

        // After a restart the intent is null, and that path re-arms the alarms.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
