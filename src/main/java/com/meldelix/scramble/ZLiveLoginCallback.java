/*
 * Result callback for LoginUtils.loginWithZLiveSso. It clears the progress dialog if one was
 * shown, sets the analytics identity for a returned user, and forwards the user or the error to
 * the caller callback, which may be null.
 */
package com.meldelix.scramble;

import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.ui.base.BaseFragment;

final class ZLiveLoginCallback implements WFCallback {
    final boolean showProgress;
    final BaseFragment fragment;
    final WFCallback callback;

    ZLiveLoginCallback(boolean showProgress, BaseFragment fragment, WFCallback callback) {
        this.showProgress = showProgress;
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onComplete(Object result) {
        this.handleUser((WFUser) result);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String message) {
        if (showProgress) {
            // 51 is the id of the progress dialog that loginWithZLiveSso shows only when
            // showProgress is true.
            fragment.removeDialog(51);
        }
        if (callback != null) {
            callback.onError(errorCode, message);
        }
    }

    public void handleUser(WFUser thisUser) {
        // The dialog is removed before the user is checked, so the null-user path clears it too.
        if (showProgress) {
            fragment.removeDialog(51);
        }

        // A null user counts as UnexpectedFailure and clears the profile session. The callback
        // may be null on this path.
        if (thisUser == null) {
            Services.getProfileManager().clearSession(fragment.getContext());
            if (callback != null) {
                callback.onError(WFAppModelErrorCode.UnexpectedFailure, null);
            }
        } else {
            // The identity given to associateUser depends on hasValidFacebookId: either the
            // numeric user id under one network id or the Facebook id under the other.
            if (thisUser.hasValidFacebookId()) {
                Services.getAnalytics().associateUser(Long.toString(thisUser.getUserId()), SocialUtil.SNID.GamesWithFriends.toString(), "0", "0");
            } else {
                Services.getAnalytics().associateUser(thisUser.getFacebookId(), SocialUtil.SNID.Facebook.toString(), "0", "0");
            }

            // setUser and recordAssociate run after the association and before the caller hears of
            // success.
            Services.getAnalytics().setUser(thisUser);
            Services.getAnalytics().recordAssociate(String.valueOf(thisUser.getUserId()), ScrambleAnalytics.ZtKey.DEVICE_START);

            if (callback != null) {
                callback.onComplete(thisUser);
            }
        }
    }
}
