/*
 * Runs on the UI thread when PostLoginCallback finishes a login attempt. It clears the current
 * user's cached properties if there is a user, then completes that login's callback with null, but
 * only when a callback was given.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFUser;

class ClearUserPropertiesRunnable implements Runnable {
    final PostLoginCallback postLoginCallback;

    ClearUserPropertiesRunnable(PostLoginCallback postLoginCallback) {
        this.postLoginCallback = postLoginCallback;
    }

    @Override
    public void run() {
        WFUser currentUserSafe = this.postLoginCallback.userCenter.getCurrentUserSafe();
        if (currentUserSafe != null) {
            currentUserSafe.clearCachedProperties();
        }
        if (this.postLoginCallback.pCallback != null) {
            this.postLoginCallback.pCallback.onComplete(null);
        }
    }
}
