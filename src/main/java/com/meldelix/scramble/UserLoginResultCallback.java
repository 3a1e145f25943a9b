package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFUser;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * The server's answer to the framework login screen's email, password and token logins: a
 * logged-in user leaves the screen; an unknown email asks for a username for a new account; a
 * known one asks for its password (the second time with the incorrect-password wording).
 */
public class UserLoginResultCallback implements WFCallback<WFUser> {
    private final UserLoginFragment mFragment;
    /** Set once the password was asked for, so a refused password is reported as incorrect. */
    private boolean passwordAsked;

    public UserLoginResultCallback(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onComplete(WFUser user) {
        removeProgress();
        passwordAsked = false;
        UserLoginFragment.clearSubmitting(mFragment);
        UserLoginFragment.clearMergeInProgress(mFragment);
        Analytics.getInstance().logEvent("flows", "login_screen", UserLoginFragment.getAccountModeName(mFragment),
                "login_success", null, "1", true);
        UserLoginFragment.completeLogin(mFragment);
    }

    @Override
    public void onError(WFAppModelErrorCode errorCode, String errorMessage) {
        removeProgress();
        UserLoginFragment.clearSubmitting(mFragment);
        boolean merging = UserLoginFragment.isMergeInProgress(mFragment);
        UserLoginFragment.clearMergeInProgress(mFragment);
        Analytics.getInstance().logEvent("first_open: login:failure");
        if (errorCode == WFAppModelErrorCode.UserNotFound) {
            passwordAsked = false;
            UserLoginFragment.setAccountMode(mFragment, merging ? AccountMode.MergingAccount : AccountMode.NewAccount);
            UserLoginFragment.showChooseUsername(mFragment);
        } else if (errorCode == WFAppModelErrorCode.IncorrectPassword) {
            if (passwordAsked) {
                UserLoginFragment.clearPasswordRequired(mFragment);
            }
            passwordAsked = true;
            UserLoginFragment.showPasswordStep(mFragment);
        } else if (errorCode == WFAppModelErrorCode.PasswordNotSet) {
            mFragment.showDialog(DialogId.PasswordNotSet.ordinal());
        } else if (errorCode == WFAppModelErrorCode.UnactivatedAccount) {
            UserLoginFragment.showUnactivatedError(mFragment);
        } else if (merging) {
            UserLoginFragment.showSyncFailed(mFragment);
        } else {
            UserLoginFragment.showErrorDialog(mFragment, AppUtils.getAppName(mFragment.getContext()), errorMessage);
        }
    }

    private void removeProgress() {
        if (mFragment.isAdded()) {
            mFragment.removeDialog(DialogId.Progress.ordinal());
        }
    }
}
