/*
 * Records start and stop instants from SystemClock.elapsedRealtime, which keeps counting through
 * deep sleep; callers subtract them.
 */
package com.meldelix.scramble;

import android.os.SystemClock;

public class ElapsedTimer
{
    public ElapsedTimer()
    {
    }

    public long startTime;
    public long stopTime;

    public void start()
    {
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void stop()
    {
        this.stopTime = SystemClock.elapsedRealtime();
    }

}
