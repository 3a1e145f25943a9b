/*
 * Handles a login the same way as LoginCallback: it finalizes the returned user and reports
 * UnexpectedFailure if that fails. It also maps five login-specific remote errors to app error
 * codes and localized messages.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class LoginErrorCallback extends WFDefaultRemoteServiceCallback<WFUser, WFUser> {
    private boolean mFailLogin;
    final ScrambleUserCenter userCenter;

    LoginErrorCallback(ScrambleUserCenter userCenter, Context context, WFCallback callback) {
        super(context, callback);
        this.mFailLogin = false;
        this.userCenter = userCenter;
    }

    @Override
    public void onPostExecute(int requestID, WFUser response) {
        // finalizeLogin returning false sets the flag that onComplete checks. The user is passed
        // on only if finalizing succeeded.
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

    @Override
    public void onError(int requestID, WFRemoteServiceErrorCode error, String errorMessage) {
        // Each of the five listed codes maps to the app code of the same name and a string
        // resource, then returns so the base handler is not called as well. For example,
        // IncorrectPassword becomes WFAppModelErrorCode.IncorrectPassword with the
        // password-incorrect text. Any other code falls through to the inherited onError.
        switch (error) {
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
                super.onError(requestID, error, errorMessage);
                return;
        }
    }
}
