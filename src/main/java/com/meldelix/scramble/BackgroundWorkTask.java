/*
 * Wraps BackgroundWork.run as a Runnable so it can be scheduled.
 */
package com.meldelix.scramble;

public final class BackgroundWorkTask implements Runnable {

    @Override
    public void run() {
        BackgroundWork.run();
    }
}
