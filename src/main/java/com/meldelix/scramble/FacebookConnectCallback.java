/*
 * Turns a user lookup result into login tracking and friend sync. A returned user sets the
 * analytics identity, records LOGIN_FINISHED with the family and syncs friends. No user, or an
 * error, records LOGIN_FAILED and reports failure without syncing. Both paths end in
 * LoginUtils.notifyResult with the stored callback.
 */
package com.meldelix.scramble;

import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;

public class FacebookConnectCallback implements WFCallback {
    final LoginResultCallback callback;
    final BaseFragment fragment;
    /**
     * Passed through to notifyResult, where it decides whether dialog 38 is removed once the
     * result is reported.
     */
    final boolean dismissDialog;
    final ScrambleAnalytics.ZtFamily family;


    public FacebookConnectCallback(BaseFragment fragment, LoginResultCallback callback, boolean dismissDialog, ScrambleAnalytics.ZtFamily family) {
        this.callback = callback;
        this.fragment = fragment;
        this.dismissDialog = dismissDialog;
        this.family = family;
    }

    @Override
    public void onComplete(Object result) {
        this.handleUser((WFUser) result);
    }

    public void handleUser(WFUser thisUser) {
        // A null user clears the profile session and then takes the error path; the message built
        // here is dropped because onError ignores both of its arguments.
        if(thisUser == null){
            Services.getProfileManager().clearSession(fragment.getContext());
            onError(WFAppModelErrorCode.UnexpectedFailure, fragment.getSafeString(R.string.error_message_remote_service_command_unknown_error));
        }else {
            // The identity handed to associateUser depends on hasValidFacebookId: either the
            // numeric user id under one network id or the Facebook id under the other.
            if (thisUser.hasValidFacebookId()) {
                Services.getAnalytics().associateUser(Long.toString(thisUser.getUserId()), SocialUtil.SNID.GamesWithFriends.toString(), "0", "0");
            } else {
                Services.getAnalytics().associateUser(thisUser.getFacebookId(), SocialUtil.SNID.Facebook.toString(), "0", "0");
            }

            Services.getAnalytics().setUser(thisUser);
            Services.getAnalytics().recordAssociate(String.valueOf(thisUser.getUserId()), ScrambleAnalytics.ZtKey.DEVICE_START);

            LoginUtils.trackLoginEventWithFamily(ScrambleAnalytics.ZtPhylum.FB_CONNECT, ScrambleAnalytics.ZtClass.LOGIN_FINISHED, family);
            // false selects the friend-sync path, and both outcomes of that path reach the
            // callback as success.
            LoginUtils.finishFriendSync(false, fragment, callback, dismissDialog);
        }
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String message){
        LoginUtils.trackLoginEventWithFamily(ScrambleAnalytics.ZtPhylum.FB_CONNECT, ScrambleAnalytics.ZtClass.LOGIN_FAILED, family);
        LoginUtils.finishFriendSync(true, fragment, callback, dismissDialog);
    }
}
