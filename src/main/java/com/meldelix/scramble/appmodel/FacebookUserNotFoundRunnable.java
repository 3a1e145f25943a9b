/*
 * Keeps a user center and a callback, and reports a FacebookUserNotFound error to that callback
 * when run, taking the message text from the user center's context.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.paid.R;

/**
 * Reports FacebookUserNotFound with the generic attach-failed message when run.
 */
class FacebookUserNotFoundRunnable implements Runnable {

    final ScrambleUserCenter userCenter;
    final WFCallback pCallback;

    FacebookUserNotFoundRunnable(ScrambleUserCenter center, WFCallback callback) {
        this.userCenter = center;
        this.pCallback = callback;
    }

    public void run() {
        // pCallback must be non-null by the time this runs, since nothing checks it.
        this.pCallback.onError(WFAppModelErrorCode.FacebookUserNotFound, this.userCenter.getContext().getString(R.string.error_message_facebook_attach_failed_unknown_error));
    }
}
