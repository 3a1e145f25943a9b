/*
 * Holds a user from construction until run hands it to the callback's onComplete.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFUser;

/**
 * Delivers the given user to the callback when run.
 */
class DeliverUserRunnable implements Runnable {

    final ScrambleUserCenter userCenter;
    final WFCallback pCallback;
    final WFUser user;

    DeliverUserRunnable(ScrambleUserCenter center, WFCallback callback, WFUser user) {
        this.userCenter = center;
        this.pCallback = callback;
        this.user = user;
    }

    /**
     * pCallback must be non-null, since run calls it without a check.
     */
    public void run() {
        this.pCallback.onComplete(this.user);
    }
}
