/*
 * Handles the server's reply to creating an account from the login screen. Both outcomes first
 * drop the progress dialog. Success logs a login_success analytics event and completes the login,
 * while an error code selects either a username prompt or a general error dialog.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * The server's answer to creating an account with the chosen username: the new user leaves the
 * login screen; a taken or too long name asks for another one.
 */
public class MergeResultCallback implements WFCallback<WFUser> {
    private final UserLoginFragment mFragment;

    public MergeResultCallback(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onComplete(WFUser user) {
        removeProgress();
        // The event is tagged with the fragment's account mode name, so successes can be told
        // apart by how the user signed in.
        Analytics.getInstance().logEvent("flows", "login_screen", UserLoginFragment.getAccountModeName(mFragment),
                "login_success", null, "1", true);
        UserLoginFragment.completeLogin(mFragment);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        removeProgress();
        // Only these two codes lead back to the username step; any other code shows errorMessage
        // in a dialog titled with the app name.
        if (errorCode == WFAppModelErrorCode.UsernameAlreadyExists) {
            UserLoginFragment.showUsernameTaken(mFragment);
        } else if (errorCode == WFAppModelErrorCode.UsernameTooLong) {
            UserLoginFragment.showUsernameTooLong(mFragment);
        } else {
            UserLoginFragment.showErrorDialog(mFragment, AppUtils.getAppName(mFragment.getContext()), errorMessage);
        }
    }

    private void removeProgress() {
        // removeDialog is skipped when the fragment is no longer added, since the reply may arrive
        // after the fragment has left its activity.
        if (mFragment.isAdded()) {
            mFragment.removeDialog(DialogId.Progress.ordinal());
        }
    }
}
