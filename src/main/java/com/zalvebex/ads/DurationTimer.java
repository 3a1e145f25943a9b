package com.zalvebex.ads;

/**
 * Time since start() in seconds, for the events of an ad display.
 */
public class DurationTimer {
    private long mStart = -1;

    public void start() {
        mStart = System.currentTimeMillis();
    }

    public float getCurrentDuration() {
        return mStart < 0 ? 0f : (System.currentTimeMillis() - mStart) / 1000f;
    }
}
