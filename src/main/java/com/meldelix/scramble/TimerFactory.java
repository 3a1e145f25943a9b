package com.meldelix.scramble;

import android.content.Context;

import com.meldelix.scramble.appmodel.sync.WFSyncService.SyncServicePollType;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timers the game list polls the game center with while it is shown: one sync after the poll
 * interval, or one every interval. The caller cancels the timer.
 */
public class TimerFactory {
    private static final TimerFactory sInstance = new TimerFactory();
    /** The game list's poll interval. */
    private static final long POLL_INTERVAL_MS = 60000;

    public static TimerFactory getInstance() {
        return sInstance;
    }

    public Timer createTimer(Context context) {
        Timer timer = new Timer(true);
        timer.schedule(new SyncTask(), POLL_INTERVAL_MS);
        return timer;
    }

    public Timer createRepeatingTimer(Context context) {
        Timer timer = new Timer(true);
        timer.schedule(new SyncTask(), POLL_INTERVAL_MS, POLL_INTERVAL_MS);
        return timer;
    }

    private static final class SyncTask extends TimerTask {
        @Override
        public void run() {
            ManagerRegistry.getGameCenter().refreshState(SyncServicePollType.Optimized);
        }
    }
}
