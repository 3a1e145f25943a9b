package com.meldelix.scramble;

import com.meldelix.wfframework.ui.login.UserLoginFragment;
import com.meldelix.wfframework.ui.login.UserLoginView;

/**
 * After the server signed the user out, opens the email login box with the field focused.
 */
public class FocusRunnable implements Runnable {
    private final UserLoginFragment mFragment;

    public FocusRunnable(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        UserLoginFragment.setViewStateStatic(mFragment, ViewState.GwfLogin);
        UserLoginView.getLoginEdit(mFragment.loginView).requestFocus();
    }
}
