package com.meldelix.scramble;

import com.meldelix.toybox.utils.ThreadUtils;

import java.util.TimerTask;

/**
 * run() executes on the Timer's thread, so ending the session is handed off to the UI thread.
 */
class SessionTimeoutTask extends TimerTask
{
    final StatsEventManager analytics;

    SessionTimeoutTask(StatsEventManager analytics)
    {
        this.analytics = analytics;
    }

    @Override
    public void run()
    {
        // post a runnable to UI thread to send our event and end the session.
        ThreadUtils.runOnUiThread(new EndSessionRunnable(this));
    }

}
