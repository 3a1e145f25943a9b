package com.meldelix.scramble;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * Facebook answered: hides the login choices and shows the progress dialog while the game
 * account is logged in.
 */
public class ShowLoginRunnable implements Runnable {
    private final UserLoginFragment mFragment;

    public ShowLoginRunnable(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        UserLoginFragment.setViewStateStatic(mFragment, ViewState.HideAll);
        if (mFragment.isAdded()) {
            mFragment.showDialog(DialogId.Progress.ordinal());
        }
    }
}
