package com.meldelix.scramble;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the switch's background thread a daemon, so it never keeps the process alive.
 */
class DaemonThreadFactory implements ThreadFactory {
    final AsyncOnOffSwitch owner;

    DaemonThreadFactory(AsyncOnOffSwitch owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "MoatStatus");
        thread.setDaemon(true);
        return thread;
    }
}
