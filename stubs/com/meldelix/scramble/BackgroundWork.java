// Stand-in for the ad SDK's background work pass (not rebuilt): the SDK queues no work here, so a pass has nothing to run.
package com.meldelix.scramble;

public final class BackgroundWork {
    private BackgroundWork() {
    }

    public static void run() {
    }
}
