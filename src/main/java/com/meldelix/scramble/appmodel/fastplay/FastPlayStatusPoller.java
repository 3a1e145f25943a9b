/*
 * Polls for the status of one fast play round, using BaseStatusPoller's timer. The period depends
 * on the PollingMode: two minutes when Unfocused and ten seconds for Leaderboard. Each tick passes
 * the base class's callback to the friends manager's fetchFastPlayStatus.
 */
package com.meldelix.scramble.appmodel.fastplay;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.remoteservice.ThreadMode;

public class FastPlayStatusPoller extends BaseStatusPoller<RemoteCallback<FastPlayStatus>> {
    public enum PollingMode {
        Unfocused   (2 * 60 * 1000),
        Leaderboard (10 * 1000);

        final long mPeriod;
        PollingMode(long pollingPeriod) {
            mPeriod = pollingPeriod;
        }

        public long getPollingPeriod() {
            return mPeriod;
        }
    }

    private long mFastPlayId;
    private PollingMode mPollingMode = PollingMode.Unfocused;


    public FastPlayStatusPoller() {
        mFastPlayId = -1;
    }

    public FastPlayStatusPoller(RemoteCallback<FastPlayStatus> callback) {
        super(callback);
        mFastPlayId = -1;
    }


    public void setFastPlayId(long fastPlayId) {
        mFastPlayId = fastPlayId;
    }


    /**
     * Changing the mode while polling restarts the timer, so the new period applies at once. When
     * polling is stopped, the mode is only stored, and the next startPolling uses it.
     */
    public void setPollingMode(PollingMode mode, boolean pollImmediately) {
        mPollingMode = mode;
        if (isPolling()) {
            startPolling(pollImmediately);
        }
    }

    public PollingMode getPollingMode() {
        return mPollingMode;
    }


    //
    // Overrides
    @Override
    protected long getPollingPeriodMilliseconds() {
        return mPollingMode.getPollingPeriod();
    }

    @Override
    protected void onTick() {
        // The id starts at -1, so ticks do nothing until setFastPlayId supplies a positive id; an
        // id of 0 is skipped too.
        if (mFastPlayId > 0) {
            ManagerRegistry.getFriendsManager().fetchFastPlayStatus(ScrambleApplication.getInstance(), mFastPlayId, getCallback(), ThreadMode.BackgroundThreadCallbackToUI);
        }
    }
}
