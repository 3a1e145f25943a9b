/*
 * Finishes a plain login. onPostExecute asks the user center to finalize the returned user and
 * records whether that failed. onComplete turns a failure into UnexpectedFailure with the generic
 * error string, and otherwise passes the user to the callback. Remote errors use the inherited
 * handling.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

class LoginCallback extends WFDefaultRemoteServiceCallback<WFUser, WFUser> {
    private boolean mFailLogin;
    final ScrambleUserCenter userCenter;

    LoginCallback(ScrambleUserCenter userCenter, Context context, WFCallback callback) {
        super(context, callback);
        this.mFailLogin = false;
        this.userCenter = userCenter;
    }

    @Override
    public void onPostExecute(int requestID, WFUser response) {
        // finalizeLogin returning false marks the login as failed. onComplete only reads this
        // flag, so it depends on this method having run first.
        this.mFailLogin = !this.userCenter.finalizeLogin(response);
    }

    @Override
    public void onComplete(int requestID, WFUser response) {
        if (this.mFailLogin) {
            notifyCallbackOnError(WFAppModelErrorCode.UnexpectedFailure, R.string.error_message_remote_service_command_unknown_error);
        } else {
            this.mCallback.onComplete(response);
        }
    }
}
