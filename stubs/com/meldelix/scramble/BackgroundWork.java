// Stand-in for the ad SDK's background work pass (runs the jobs queued for its worker thread).
package com.meldelix.scramble;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class BackgroundWork {
    private static final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<Runnable>();

    private BackgroundWork() {
    }

    public static void post(Runnable job) {
        pending.add(job);
    }

    /** Runs every queued job in order, on the calling thread. */
    public static void run() {
        Runnable job;
        while ((job = pending.poll()) != null) {
            job.run();
        }
    }
}
