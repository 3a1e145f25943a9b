/*
 * Holds an app error code and message from construction until run passes them unchanged to the
 * callback's onError.
 */
package com.meldelix.scramble.appmodel;

/**
 * Delivers a prepared error code and message to the callback when run.
 */
class DeliverErrorRunnable implements Runnable {

    final ScrambleUserCenter userCenter;
    final WFCallback pCallback;
    final WFAppModelErrorCode pAppModelErrorCode;
    final String pErrorMessage;

    DeliverErrorRunnable(ScrambleUserCenter center, WFCallback callback, WFAppModelErrorCode appModelErrorCode, String errorMessage) {
        this.userCenter = center;
        this.pCallback = callback;
        this.pAppModelErrorCode = appModelErrorCode;
        this.pErrorMessage = errorMessage;
    }

    /**
     * pCallback must be non-null: unlike CurrentUserRequiredRunnable, run calls it without a
     * check.
     */
    public void run() {
        this.pCallback.onError(this.pAppModelErrorCode, this.pErrorMessage);
    }
}
