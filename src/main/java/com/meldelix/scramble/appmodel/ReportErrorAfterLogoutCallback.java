/*
 * Waits for a logout to finish and then reports a stored error code and message to the wrapped
 * callback on the UI thread, whatever the logout's outcome.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.Services;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.toybox.utils.ThreadUtils;

class ReportErrorAfterLogoutCallback implements WFCallback<Void> {

    final ScrambleUserCenter userCenter;
    final WFCallback pCallback;
    final WFAppModelErrorCode pAppModelErrorCode;
    final String pErrorMessage;

    ReportErrorAfterLogoutCallback(ScrambleUserCenter center, WFCallback callback, WFAppModelErrorCode appModelErrorCode, String errorMessage) {
        this.userCenter = center;
        this.pCallback = callback;
        this.pAppModelErrorCode = appModelErrorCode;
        this.pErrorMessage = errorMessage;
    }

    private void finishFailure() {
        // The error is posted to the UI thread, so the wrapped callback receives it there
        // whichever thread finishes the logout.
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                pCallback.onError(pAppModelErrorCode, pErrorMessage);
            }
        });
    }

    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        this.finishFailure();
    }

    public void onComplete(Void result) {
        // After a successful logout, any remaining current user is recorded again as the analytics
        // identity before the error is reported.
        WFUser currentUser = this.userCenter.getCurrentUserSafe();
        if(currentUser != null) {
            Services.getAnalytics().recordUserIdentity(currentUser);
        }

        this.finishFailure();
    }
}
