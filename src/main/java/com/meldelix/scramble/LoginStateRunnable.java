package com.meldelix.scramble;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * The sign-in service has no session to log in with: drops the progress dialog and shows the
 * login choices again.
 */
public class LoginStateRunnable implements Runnable {
    private final UserLoginFragment mFragment;

    public LoginStateRunnable(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        if (mFragment.isAdded()) {
            mFragment.removeDialog(DialogId.Progress.ordinal());
        }
        UserLoginFragment.setViewStateStatic(mFragment, ViewState.Options);
    }
}
