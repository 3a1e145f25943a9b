package com.rentavik.lib.component.networkcomponent;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread after a delay, unless cleared first.
 */
public class DelayedCallbackExecutor {
    private final long mDelay;
    private final Runnable mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DelayedCallbackExecutor(long delay, Runnable callback) {
        mDelay = delay;
        mCallback = callback;
    }

    public void execute() {
        mHandler.removeCallbacks(mCallback);
        mHandler.postDelayed(mCallback, mDelay);
    }

    public void clear() {
        mHandler.removeCallbacks(mCallback);
    }
}
