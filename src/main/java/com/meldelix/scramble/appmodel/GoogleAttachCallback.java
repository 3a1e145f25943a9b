/*
 * Reports the outcome of attaching a Google account to the current user. Success completes the
 * callback with null and discards the returned user. Any remote error becomes
 * GoogleAttachUnknownError, with a message built from the remote code and text.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class GoogleAttachCallback extends RemoteCallback<WFUser> {
    final WFCallback callback;
    final ScrambleUserCenter userCenter;

    GoogleAttachCallback(ScrambleUserCenter userCenter, WFCallback callback) {
        this.userCenter = userCenter;
        this.callback = callback;
    }

    @Override
    public void onPostExecute(int requestID, int remoteServiceVersion, int requiredClientVersion, boolean needHardReset, boolean regenDataDB, WFUser result) {
    }

    @Override
    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
        // For example, code X with message "y" becomes "attach user: X - y". A null message prints
        // as "null".
        this.callback.onError(WFAppModelErrorCode.GoogleAttachUnknownError, "attach user: " + errorCode + " - " + errorMessage);
    }

    @Override
    public void onComplete(int requestId, WFUser result) {
        this.callback.onComplete(null);
    }
}
