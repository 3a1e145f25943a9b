/*
 * Finishes the analytics session of the given timeout task, then posts an EndOfSessionEvent on the
 * default EventBus, in that order.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.events.EndOfSessionEvent;

import de.greenrobot.event.EventBus;

class EndSessionRunnable implements Runnable
{

    final SessionTimeoutTask task;

    EndSessionRunnable(SessionTimeoutTask task)
    {
        this.task = task;
    }

    @Override
    public void run() {
        task.analytics.finishSession( );
        EventBus.getDefault().post( new EndOfSessionEvent( ) );
    }
}
