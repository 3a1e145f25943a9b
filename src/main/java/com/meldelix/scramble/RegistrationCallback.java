/*
 * Completes the registration started by LoginUtils.registerUser2. A new user becomes the analytics
 * user under the GamesWithFriends network id, the progress dialog is removed if it was shown, and
 * the user or error goes to the optional caller callback.
 */
package com.meldelix.scramble;

import com.meldelix.core.util.SocialUtil;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.scramble.ui.base.BaseFragment;

final class RegistrationCallback implements WFCallback {
    final boolean showProgress;
    final BaseFragment fragment;
    final WFCallback callback;

    RegistrationCallback(boolean showProgress, BaseFragment fragment, WFCallback callback) {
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
            // 51 matches the progress dialog id shown only when showProgress is true.
            fragment.removeDialog(51);
        }
        if (callback != null) {
            callback.onError(errorCode, message);
        }
    }

    public void handleUser(WFUser thisUser) {
        // There is no null-user branch here, so a successful result must carry a user.
        Services.getAnalytics().setUser(thisUser);
        Services.getAnalytics().associateUser(Long.toString(thisUser.getUserId()), SocialUtil.SNID.GamesWithFriends.toString(), "0", "0");
        if (showProgress) {
            fragment.removeDialog(51);
        }
        if (callback != null) {
            callback.onComplete(thisUser);
        }
    }
}
