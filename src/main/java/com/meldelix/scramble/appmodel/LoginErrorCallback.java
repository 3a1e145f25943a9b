package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

/**
 * Same success path as LoginCallback, and it also turns login-specific server errors into app
 * error codes with their own messages.
 */
class LoginErrorCallback extends WFDefaultRemoteServiceCallback<WFUser, WFUser> {
    private boolean mFailLogin;
    final ScrambleUserCenter userCenter;

    LoginErrorCallback(ScrambleUserCenter scrambleUserCenter, Context context, WFCallback wFCallback) {
        super(context, wFCallback);
        this.mFailLogin = false;
        this.userCenter = scrambleUserCenter;
    }

    @Override
    public void onPostExecute(int i, WFUser wFUser) {
        this.mFailLogin = !this.userCenter.finalizeLogin(wFUser);
    }

    @Override
    public void onComplete(int i, WFUser wFUser) {
        if (this.mFailLogin) {
            notifyCallbackOnError(WFAppModelErrorCode.UnexpectedFailure, R.string.error_message_remote_service_command_unknown_error);
        } else {
            this.mCallback.onComplete(wFUser);
        }
    }

    @Override
    public void onError(int i, WFRemoteServiceErrorCode wFRemoteServiceErrorCode, String str) {
        // Each listed server code maps to its own app code and user-facing string. Any other code
        // goes to the base class's default error handling.
        switch (wFRemoteServiceErrorCode) {
            case UsernameAlreadyExists:
                notifyCallbackOnError(WFAppModelErrorCode.UsernameAlreadyExists, R.string.error_message_user_login_username_taken);
                return;
            case IncorrectPassword:
                notifyCallbackOnError(WFAppModelErrorCode.IncorrectPassword, R.string.error_message_user_login_password_incorrect);
                return;
            case UserNotFound:
                notifyCallbackOnError(WFAppModelErrorCode.UserNotFound, R.string.error_message_user_login_email_not_found);
                return;
            case UnactivatedAccount:
                notifyCallbackOnError(WFAppModelErrorCode.UnactivatedAccount, R.string.error_message_user_login_account_not_activated);
                return;
            case PasswordNotSet:
                notifyCallbackOnError(WFAppModelErrorCode.PasswordNotSet, R.string.error_message_user_login_password_not_set);
                return;
            default:
                super.onError(i, wFRemoteServiceErrorCode, str);
                return;
        }
    }
}
