/*
 * Applies a successful profile update to the locally cached user. The stored credentials are
 * rebuilt from the new email and password, and the name, email and phone are updated before the
 * user is set as authenticated again. Three validation errors keep the server's own message; other
 * errors use the inherited handling.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

class UpdateUserCallback extends WFDefaultRemoteServiceCallback<Void, WFUser> {
    final Context appContext;
    final String pEmailAddress;
    final String pName;
    final String pPassword;
    final String pPhoneNumber;
    final ScrambleUserCenter userCenter;

    /**
     * The first Context goes to the base class. appContext is kept for looking up the default user
     * password.
     */
    UpdateUserCallback(ScrambleUserCenter userCenter, Context context, WFCallback callback, String emailAddress, String password, Context appContext, String name, String phoneNumber) {
        super(context, callback);
        this.userCenter = userCenter;
        this.pEmailAddress = emailAddress;
        this.pPassword = password;
        this.appContext = appContext;
        this.pName = name;
        this.pPhoneNumber = phoneNumber;
    }

    @Override
    public void onComplete(int requestId, Void result) {
        this.mCallback.onComplete(null);
    }

    @Override
    public void onPostExecute(int requestId, Void result) {
        WFUser currentUserSafe = this.userCenter.getCurrentUserSafe();
        if (currentUserSafe != null) {
            // If the email is unchanged or a password was passed, credentials are rebuilt only
            // when the password has non-whitespace text; for example, "  " or null keeps the old
            // credentials. If the email changed and no password was given, the new email is paired
            // with the default user password from appContext.
            if (currentUserSafe.getEmailAddress().equals(this.pEmailAddress) || this.pPassword != null) {
                if (!(this.pPassword == null || this.pPassword.trim().length() <= 0)) {
                    currentUserSafe.setEncodedAuthentication(this.pEmailAddress, this.pPassword);
                }
            } else {
                currentUserSafe.setEncodedAuthentication(this.pEmailAddress, ScrambleUserCenter.getDefaultUserPassword(this.appContext));
            }
            // The local name, email and phone are then updated, and the same user object is set as
            // authenticated again with true.
            this.userCenter.updateCurrentUserNameAndEmailAndPhone(this.pName, this.pEmailAddress, this.pPhoneNumber);
            this.userCenter.setAuthenticatedUser(currentUserSafe, true);
        }
    }

    @Override
    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
        // These three codes forward the server's own message rather than a resource string. Any
        // other code goes to the base class.
        switch (errorCode) {
            case InvalidPhoneNumber:
                notifyCallbackOnError(WFAppModelErrorCode.InvalidPhoneNumber, errorMessage);
                return;
            case PhoneNumberAlreadyExists:
                notifyCallbackOnError(WFAppModelErrorCode.PhoneNumberAlreadyExists, errorMessage);
                return;
            case ValidationFailed:
                notifyCallbackOnError(WFAppModelErrorCode.ValidationError, errorMessage);
                return;
            default:
                super.onError(requestId, errorCode, errorMessage);
                return;
        }
    }
}
