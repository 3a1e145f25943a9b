package com.meldelix.scramble;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * A password was refused (or left blank): asks for it again, now with the incorrect-password
 * wording.
 */
public class LoginFailedRunnable implements Runnable {
    private final UserLoginFragment mFragment;

    public LoginFailedRunnable(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        UserLoginFragment.showPasswordStep(mFragment);
    }
}
