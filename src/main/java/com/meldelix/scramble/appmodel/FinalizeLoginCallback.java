/*
 * Finalizes the login with the returned user in onPostExecute. In onComplete it reports either the
 * user or, if finalizing failed, a UserNotFound error with the generic message. Remote errors use
 * the base class handling.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

class FinalizeLoginCallback extends WFDefaultRemoteServiceCallback<WFUser, WFUser> {

    final ScrambleUserCenter userCenter;
    private boolean mFailLogin = false;

     FinalizeLoginCallback(ScrambleUserCenter center, Context context, WFCallback callback) {
        super(context, callback);
        this.userCenter = center;
    }

    public void onPostExecute(int requestId, WFUser user) {
        // Stored so that onComplete, which runs afterwards, can choose between success and error.
        this.mFailLogin = !this.userCenter.finalizeLogin(user);
    }

    public void onComplete(int requestId, WFUser user) {
        if(this.mFailLogin) {
            this.notifyCallbackOnError(WFAppModelErrorCode.UserNotFound, R.string.error_message_remote_service_command_unknown_error);
        } else {
            this.mCallback.onComplete(user);
        }

    }
}
