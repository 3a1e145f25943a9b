/*
 * Calls the subclass's onTick over and over on a java.util.Timer thread, at a period the subclass
 * supplies. It also holds one callback of type T, which subclasses read through getCallback.
 * startPolling first stops any running timer and then builds a new one. It can also tick once on
 * the caller's thread before the schedule begins. stopPolling and releaseResources cancel the
 * timer and drop it.
 */
package com.meldelix.scramble.appmodel.fastplay;

import com.meldelix.scramble.RemoteCallback;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseStatusPoller<T extends RemoteCallback<?>> {
    private T mCallback;
    private boolean mIsPolling;
    private Timer mTimer;


    public BaseStatusPoller() {
        setCallback(null);
    }

    public BaseStatusPoller(T callback) {
        setCallback(callback);
    }

    public void setCallback(T callback) {
        mCallback = callback;
    }

    public T getCallback() {
        return mCallback;
    }

    protected TimerTask createTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                onTick();
            }
        };
    }

    public boolean isPolling() {
        return mIsPolling;
    }

    /**
     * stopPolling sets mTimer to null, so the null check below always makes a new Timer; a
     * cancelled Timer cannot take new tasks. Scheduled ticks begin one full period after this
     * call.
     */
    public void startPolling(boolean pollImmediately) {
        stopPolling();
        mIsPolling = true;

        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (pollImmediately) {
            onTick();
        }
        long pollingPeriod = getPollingPeriodMilliseconds();
        mTimer.scheduleAtFixedRate(createTimerTask(), pollingPeriod, pollingPeriod);
    }

    public void stopPolling() {
        // The callback is kept so that polling can be started again with it.
        mIsPolling = false;

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Runs onTick at once on the calling thread, outside the schedule, whether or not polling is
     * on.
     */
    public final void manualPollTick() {
        onTick();
    }


    public void releaseResources() {
        mIsPolling = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }


    protected abstract long getPollingPeriodMilliseconds();
    protected abstract void onTick();
}
