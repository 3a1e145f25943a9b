/*
 * Handles the server's reply to an email login in two phases. onPostExecute checks and finalizes
 * the returned user and keeps any failure in mFailLoginCode. onComplete then reports either that
 * failure or the user to the wrapped callback. onError maps specific remote error codes to app
 * error codes with matching message resources, and passes every other code to the base class.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.SocialProfile;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class EmailLoginCallback extends WFDefaultRemoteServiceCallback<WFUser, WFUser> {

    final ScrambleUserCenter userCenter;
    /**
     * Set during onPostExecute and read in onComplete, where null means the login was accepted. A
     * failure is reported only if onPostExecute ran before onComplete.
     */
    private WFAppModelErrorCode mFailLoginCode = null;

     EmailLoginCallback(ScrambleUserCenter center, Context context, WFCallback callback) {
        super(context, callback);
        this.userCenter = center;
    }

    public void onComplete(int requestId, WFUser user) {
        if(this.mFailLoginCode != null) {
            // The stored code keeps the difference between FacebookAlreadyAttached and
            // UnexpectedFailure, but both cases use the generic unknown-error message.
            this.notifyCallbackOnError(this.mFailLoginCode, R.string.error_message_remote_service_command_unknown_error);
        } else {
            this.mCallback.onComplete(user);
        }

    }

    public void onPostExecute(int requestId, WFUser user) {
        if(ManagerRegistry.getFriendsManager().isFacebookConnected()) {
            SocialProfile socialProfile = Services.getProfileManager().getCurrentUser();
            // When Facebook is connected, a returned user whose Facebook id differs from the
            // current social profile's id is rejected without finalizing the login. A user with no
            // valid Facebook id passes this check.
            if(socialProfile != null && user != null && user.hasValidFacebookId() && !user.getFacebookId().equals(socialProfile.getId())) {
                this.mFailLoginCode = WFAppModelErrorCode.FacebookAlreadyAttached;
                return;
            }
        }

        if(!this.userCenter.finalizeLogin(user)) {
            this.mFailLoginCode = WFAppModelErrorCode.UnexpectedFailure;
        }

    }

    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
        switch(errorCode) {
            case UsernameAlreadyExists:
                this.notifyCallbackOnError(WFAppModelErrorCode.UsernameAlreadyExists, R.string.error_message_user_login_username_taken);
                return;
            case IncorrectPassword:
                this.notifyCallbackOnError(WFAppModelErrorCode.IncorrectPassword, R.string.error_message_user_login_password_incorrect);
                return;
            case UserNotFound:
                this.notifyCallbackOnError(WFAppModelErrorCode.UserNotFound, R.string.error_message_user_login_email_not_found);
                return;
            case UnactivatedAccount:
                this.notifyCallbackOnError(WFAppModelErrorCode.UnactivatedAccount, R.string.error_message_user_login_account_not_activated);
                return;
            case PasswordNotSet:
                this.notifyCallbackOnError(WFAppModelErrorCode.PasswordNotSet, R.string.error_message_user_login_password_not_set);
                return;
            default:
                super.onError(requestId, errorCode, errorMessage);
        }
    }
}
