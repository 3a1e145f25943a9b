/*
 * Wraps another callback so that a completed user with a valid Facebook id is recorded as the
 * analytics user identity before the result is forwarded. Errors pass straight through.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFUser;

class FacebookIdentityTrackingCallback implements WFCallback<WFUser> {

    final ScrambleUserCenter userCenter;
    final WFCallback pCallback;

    FacebookIdentityTrackingCallback(ScrambleUserCenter center, WFCallback callback) {
        this.userCenter = center;
        this.pCallback = callback;
    }

    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        // The wrapped callback may be null; results are then dropped after any analytics
        // recording.
        if(this.pCallback != null) {
            this.pCallback.onError(errorCode, errorMessage);
        }

    }

    public void onComplete(WFUser user) {
        if(user != null && user.hasValidFacebookId()) {
            Services.getAnalytics().recordUserIdentity(user);
        }

        if(this.pCallback != null) {
            this.pCallback.onComplete(user);
        }

    }
}
