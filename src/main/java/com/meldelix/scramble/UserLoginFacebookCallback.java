package com.meldelix.scramble;

import com.meldelix.scramble.paid.R;
import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * The Facebook connect's answer on the framework login screen: the game account is logged in and
 * the screen is left, or the failure is shown.
 */
public class UserLoginFacebookCallback implements LoginResultCallback {
    private final UserLoginFragment mFragment;

    public UserLoginFacebookCallback(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onSuccess() {
        UserLoginFragment.setFbConnectPending(mFragment);
        UserLoginFragment.completeLogin(mFragment);
    }

    @Override
    public void onFailure() {
        UserLoginFragment.showErrorDialog(mFragment, AppUtils.getAppName(mFragment.getContext()),
                mFragment.getSafeString(R.string.txt_facebook_auth_failure));
    }
}
