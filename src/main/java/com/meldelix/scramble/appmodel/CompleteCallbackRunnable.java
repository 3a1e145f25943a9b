/*
 * When run, completes the stored WFCallback with a null result, and does nothing if no callback
 * was given.
 */
package com.meldelix.scramble.appmodel;

class CompleteCallbackRunnable implements Runnable {
    final WFCallback pCallback;
    final ScrambleUserCenter userCenter;

    CompleteCallbackRunnable(ScrambleUserCenter userCenter, WFCallback callback) {
        this.userCenter = userCenter;
        this.pCallback = callback;
    }

    @Override
    public void run() {
        if (this.pCallback != null) {
            this.pCallback.onComplete(null);
        }
    }
}
