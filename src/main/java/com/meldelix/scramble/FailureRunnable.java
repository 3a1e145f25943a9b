/*
 * Ends the owning flow's friend sync with the error flag true, passing its fragment, callback and
 * dismiss flag.
 */
package com.meldelix.scramble;

class FailureRunnable implements Runnable {
    final FacebookConnectFlow owner;

    FailureRunnable(FacebookConnectFlow owner) {
        this.owner = owner;
    }

    public void run() {
        LoginUtils.finishFriendSync(true, this.owner.fragment, this.owner.callback, this.owner.dismissOnFinish);
    }
}
