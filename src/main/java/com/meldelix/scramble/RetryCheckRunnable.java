package com.meldelix.scramble;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * The device is offline: asks the user to connect; the dialog's retry checks the login again.
 */
public class RetryCheckRunnable implements Runnable {
    private final UserLoginFragment mFragment;

    public RetryCheckRunnable(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        if (mFragment.isAdded()) {
            mFragment.showDialog(DialogId.NoNetwork.ordinal());
        }
    }
}
