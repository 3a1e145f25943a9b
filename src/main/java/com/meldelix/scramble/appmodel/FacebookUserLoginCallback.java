/*
 * Completes a Facebook login or attach in two phases. onPostExecute merges the server's user into
 * the existing current user, or finalizes a fresh login when there is none, and sets mFailLogin if
 * no current user results. onComplete then looks up the Facebook friends' users if the profile
 * manager is still logged in. Whichever way that lookup ends, it marks Facebook as connected and
 * reports the current user, or cancels the login if the current user is gone. Remote errors go to
 * the user center's Facebook failure handler.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.ScrambleAnalytics;

import android.content.Context;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtKey;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.SocialProfile;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

import java.util.List;

class FacebookUserLoginCallback extends WFDefaultRemoteServiceCallback<WFUser, WFUser> {

    final ScrambleUserCenter userCenter;
    final FacebookLoginType facebookLoginType;
    /**
     * Receives failures through the user center's failure handler, while success is reported to
     * the callback given to the base class.
     */
    final WFCallback pCallback;
    final boolean logoutOnError;
    /**
     * Becomes true when onPostExecute could not establish a current user. onComplete then reports
     * FacebookUserNotFound instead of looking up friends.
     */
    private boolean mFailLogin = false;

     FacebookUserLoginCallback(ScrambleUserCenter center, Context context, WFCallback callback, FacebookLoginType loginType, WFCallback resultCallback, boolean logoutOnErrorFlag) {
        super(context, callback);
        this.userCenter = center;
        this.facebookLoginType = loginType;
        this.pCallback = resultCallback;
        this.logoutOnError = logoutOnErrorFlag;
    }

    public void onComplete(int requestId, WFUser user) {
        if(!this.mFailLogin && Services.getProfileManager().isLoggedIn()) {
            // Both outcomes of the friends lookup lead to the same handling below, and the
            // returned list is not read here.
            this.userCenter.getFacebookUsers(Services.getProfileManager().getCurrentUser().getFriendNames(), new WFCallback<List<WFUser>>() {
                public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
                    WFUser currentUser = userCenter.getCurrentUserSafe();
                    if(currentUser == null) {
                        this.cancelFacebookLogin();
                    } else {
                        // The analytics association is recorded only for the Attach and Login
                        // types.
                        if(facebookLoginType == FacebookLoginType.Attach || facebookLoginType == FacebookLoginType.Login) {
                            Services.getAnalytics().recordAssociate(currentUser.getFacebookId(), ScrambleAnalytics.ZtKey.FB_CONNECT);
                        }

                        ManagerRegistry.getFriendsManager().setFacebookConnected(true);
                        mCallback.onComplete(currentUser);
                    }
                }

                public void onComplete(List<WFUser> users) {
                    WFUser currentUser = userCenter.getCurrentUserSafe();
                    if(currentUser == null) {
                        this.cancelFacebookLogin();
                    } else {
                        if(facebookLoginType == FacebookLoginType.Attach || facebookLoginType == FacebookLoginType.Login) {
                            Services.getAnalytics().recordAssociate(currentUser.getFacebookId(), ScrambleAnalytics.ZtKey.FB_CONNECT);
                        }

                        ManagerRegistry.getFriendsManager().setFacebookConnected(true);
                        mCallback.onComplete(currentUser);
                    }
                }

                // Clears the notification caches and the friends manager's auth token, then
                // reports FacebookAttachFailed through the failure handler, which receives the
                // logoutOnError flag.
                private void cancelFacebookLogin() {
                    ManagerRegistry.getNotificationManager().clearCaches();
                    ManagerRegistry.getFriendsManager().clearAuthToken();
                    userCenter.handleLoginFacebookUserFailure(pCallback, WFAppModelErrorCode.FacebookAttachFailed, userCenter.getContext().getString(R.string.error_message_facebook_attach_failed_unknown_error), logoutOnError);
                }
            });
        } else {
            this.notifyCallbackOnError(WFAppModelErrorCode.FacebookUserNotFound, R.string.error_message_facebook_attach_failed_unknown_error);
        }

    }

    public void onPostExecute(int requestId, WFUser user) {
        SocialProfile socialProfile = Services.getProfileManager().getCurrentUser();
        WFUser currentUser = this.userCenter.getCurrentUserSafe();
        if(currentUser != null) {
            // The server's user is merged with the existing current user rather than replacing it.
            // The cached entry for that id is then invalidated, server properties are stored,
            // Facebook info is refreshed and the user is set as authenticated again.
            this.userCenter.mUserDataHome.copyUserFields(currentUser, user);
            this.userCenter.invalidateUserCache(currentUser.getUserId(), true);
            ScrambleUserCenter.storeServerProperties(user);
            this.userCenter.updateUserFacebookInfo(currentUser, socialProfile);
            this.userCenter.setAuthenticatedUser(currentUser, true);
        } else {
            if(this.userCenter.finalizeLogin(user)) {
                currentUser = this.userCenter.getCurrentUserSafe();
                if(currentUser != null) {
                    this.userCenter.updateUserFacebookInfo(currentUser, socialProfile);
                    // After a fresh login, the stored authentication is built from the user's
                    // email and the default user password for this context, not from a password
                    // the user entered.
                    currentUser.setEncodedAuthentication(user.getEmailAddress(), ScrambleUserCenter.getDefaultUserPassword(this.userCenter.getContext()));
                    return;
                }
            }

            // Reached when finalizeLogin fails or leaves no current user.
            this.mFailLogin = true;
        }

    }

    public void onError(int requestId, WFRemoteServiceErrorCode errorCode, String errorMessage) {
        this.userCenter.handleLoginFacebookUserFailure(this.pCallback, WFAppModelErrorCode.FacebookAttachFailed, this.userCenter.getContext().getString(R.string.error_message_facebook_attach_failed_unknown_error), this.logoutOnError);
    }
}
