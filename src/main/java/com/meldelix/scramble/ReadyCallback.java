package com.meldelix.scramble;

import com.meldelix.wfframework.ui.login.UserLoginFragment;

/**
 * Facebook is connected: logs in the game account that belongs to the Facebook user.
 */
public class ReadyCallback implements Runnable {
    private final UserLoginFragment mFragment;

    public ReadyCallback(UserLoginFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        ManagerRegistry.getUserCenter().loginFacebookUser(Services.getProfileManager().getAccessToken(),
                UserLoginFragment.getLoginCallback(mFragment), null);
    }
}
