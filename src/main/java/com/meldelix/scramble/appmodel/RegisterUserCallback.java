/*
 * Handles the server's reply to registering a user. onPostExecute finalizes the login with the new
 * user and records any failure. onComplete then reports the user or an UnexpectedFailure error.
 * onError turns registration-specific remote error codes into app error codes with their own
 * messages.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class RegisterUserCallback extends WFDefaultRemoteServiceCallback<WFUser, WFUser> {

    final ScrambleUserCenter userCenter;
    /**
     * Defaults to false, so if onComplete runs without a preceding onPostExecute, the user is
     * reported as a success.
     */
    private boolean mFailLogin = false;

     RegisterUserCallback(ScrambleUserCenter center, Context context, WFCallback callback) {
        super(context, callback);
        this.userCenter = center;
    }

    public void onComplete(int requestId, WFUser user) {
        if(this.mFailLogin) {
            this.notifyCallbackOnError(WFAppModelErrorCode.UnexpectedFailure, R.string.error_message_remote_service_command_unknown_error);
        } else {
            this.mCallback.onComplete(user);
        }

    }

    public void onPostExecute(int requestId, WFUser user) {
        this.mFailLogin = !this.userCenter.finalizeLogin(user);
    }

    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
        // Only email taken, username taken, username too long and incorrect password get
        // registration-specific messages. Every other code falls through to the base class.
        switch(errorCode) {
            case EmailAlreadyExists:
                this.notifyCallbackOnError(WFAppModelErrorCode.UserEmailAlreadyExists, R.string.error_message_user_create_email_taken);
                return;
            case UsernameAlreadyExists:
                this.notifyCallbackOnError(WFAppModelErrorCode.UsernameAlreadyExists, R.string.error_message_user_create_username_taken);
                return;
            case UsernameTooLong:
                this.notifyCallbackOnError(WFAppModelErrorCode.UsernameTooLong, R.string.error_message_user_create_username_too_long);
                return;
            case IncorrectPassword:
                this.notifyCallbackOnError(WFAppModelErrorCode.IncorrectPassword, R.string.error_message_user_create_password_incorrect);
                return;
            default:
                super.onError(requestId, errorCode, errorMessage);
        }
    }
}
