package com.meldelix.scramble;

import android.os.Bundle;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * Runs once the login screen is laid out: tells a user whom the server signed out why the login
 * screen is back.
 */
public class InitialCheckRunnable implements Runnable {
    private final UserLoginFragment mFragment;

    public InitialCheckRunnable(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        Bundle args = mFragment.getArguments();
        if (mFragment.isAdded() && args != null && args.getBoolean(DeauthorizedExtra.UserDeauthorized.name(), false)) {
            mFragment.showDialog(DialogId.Deauthorized.ordinal());
        }
    }
}
