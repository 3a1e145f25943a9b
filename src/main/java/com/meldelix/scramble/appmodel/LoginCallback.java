package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;

class LoginCallback extends WFDefaultRemoteServiceCallback<WFUser, WFUser> {
    private boolean mFailLogin;
    final ScrambleUserCenter userCenter;

    LoginCallback(ScrambleUserCenter scrambleUserCenter, Context context, WFCallback wFCallback) {
        super(context, wFCallback);
        this.mFailLogin = false;
        this.userCenter = scrambleUserCenter;
    }

    @Override
    public void onPostExecute(int i, WFUser wFUser) {
        // Keeps whether finalizeLogin failed; onComplete reads this flag to choose between error
        // and success.
        this.mFailLogin = !this.userCenter.finalizeLogin(wFUser);
    }

    @Override
    public void onComplete(int i, WFUser wFUser) {
        // A failed finalize is reported as an unexpected failure even though the remote call
        // itself returned a user.
        if (this.mFailLogin) {
            notifyCallbackOnError(WFAppModelErrorCode.UnexpectedFailure, R.string.error_message_remote_service_command_unknown_error);
        } else {
            this.mCallback.onComplete(wFUser);
        }
    }
}
