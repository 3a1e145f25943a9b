/*
 * Handles the result of looking up the server user for a Facebook account. A found user is handed,
 * with all stored parameters, to the user center's onGetFacebookUserComplete. When the user is not
 * found, a Login falls back to logging in with the access token, and an Attach attaches Facebook
 * to the current user. Both fallbacks report to successServiceCallback on the UI thread, and every
 * other error ends in the Facebook failure handler.
 */
package com.meldelix.scramble.appmodel;

import android.content.Context;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.ThreadMode;

class FacebookUserLookupCallback implements WFCallback<WFUser> {

    final ScrambleUserCenter userCenter;
    final String pAccessToken;
    final WFCallback pCallback;
    final FacebookLoginType facebookLoginType;
    final boolean logoutOnError;
    /**
     * Receives the server reply of the fallback login or attach request started in onError.
     */
    final WFDefaultRemoteServiceCallback successServiceCallback;

    FacebookUserLookupCallback(ScrambleUserCenter center, String accessToken, WFCallback callback, FacebookLoginType loginType, boolean logoutOnErrorFlag, WFDefaultRemoteServiceCallback serviceCallback) {
        this.userCenter = center;
        this.pAccessToken = accessToken;
        this.pCallback = callback;
        this.facebookLoginType = loginType;
        this.logoutOnError = logoutOnErrorFlag;
        this.successServiceCallback = serviceCallback;
    }

    public void onComplete(WFUser user) {
        this.userCenter.onGetFacebookUserComplete(this.pAccessToken, this.pCallback, user, this.facebookLoginType, this.logoutOnError, this.successServiceCallback);
    }

    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        Context context = this.userCenter.getContext();
        String message;
        if(errorCode == WFAppModelErrorCode.FacebookUserNotFound) {
            if(this.facebookLoginType == FacebookLoginType.Login) {
                ManagerRegistry.getFriendsManager().loginWithFacebookToken(context, this.pAccessToken, this.successServiceCallback, ThreadMode.BackgroundThreadCallbackToUI);
                return;
            }

            if(this.facebookLoginType == FacebookLoginType.Attach) {
                // Attaching is refused, and reported as FacebookAlreadyAttached, when the current
                // user already has a valid Facebook id.
                if(this.userCenter.getCurrentUserSafe() != null && this.userCenter.getCurrentUserSafe().hasValidFacebookId()) {
                    message = context.getString(R.string.error_message_facebook_attach_failed_already_attached_to_facebook);
                    this.userCenter.handleLoginFacebookUserFailure(this.pCallback, WFAppModelErrorCode.FacebookAlreadyAttached, message, this.logoutOnError);
                    return;
                }

                ManagerRegistry.getFriendsManager().attachFacebook(context, this.userCenter.getCurrentUserId(), this.successServiceCallback, ThreadMode.BackgroundThreadCallbackToUI);
                return;
            }
        }

        // Reached for any error other than FacebookUserNotFound, or for FacebookUserNotFound with
        // a login type that is neither Login nor Attach.
        message = context.getString(R.string.error_message_facebook_attach_failed_unknown_error);
        this.userCenter.handleLoginFacebookUserFailure(this.pCallback, WFAppModelErrorCode.FacebookAttachFailed, message, this.logoutOnError);
    }
}
