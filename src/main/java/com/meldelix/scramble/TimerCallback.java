/*
 * Called with the interval timer whose interval has passed.
 */
package com.meldelix.scramble;

public interface TimerCallback {
    void onTimePassed(IntervalTimer pIntervalTimer);
}
