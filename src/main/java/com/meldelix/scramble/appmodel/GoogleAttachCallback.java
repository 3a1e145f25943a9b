package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

/**
 * Completion always passes null. The user returned by the server is not used.
 */
class GoogleAttachCallback extends RemoteCallback<WFUser> {
    final WFCallback callback;
    final ScrambleUserCenter userCenter;

    GoogleAttachCallback(ScrambleUserCenter scrambleUserCenter, WFCallback wFCallback) {
        this.userCenter = scrambleUserCenter;
        this.callback = wFCallback;
    }

    @Override
    public void onPostExecute(int requestID, int remoteServiceVersion, int requiredClientVersion, boolean needHardReset, boolean regenDataDB, WFUser wFUser) {
    }

    @Override
    public void onError(int i, WFRemoteServiceErrorCode wFRemoteServiceErrorCode, String str) {
        // Every server error becomes GoogleAttachUnknownError, with the server code and message
        // kept in the text.
        this.callback.onError(WFAppModelErrorCode.GoogleAttachUnknownError, "attach user: " + wFRemoteServiceErrorCode + " - " + str);
    }

    @Override
    public void onComplete(int i, WFUser wFUser) {
        this.callback.onComplete(null);
    }
}
