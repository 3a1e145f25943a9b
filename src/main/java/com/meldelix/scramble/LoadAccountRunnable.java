package com.meldelix.scramble;

import com.meldelix.wfframework.ui.settings.UserAccountSettingsFragment;

/**
 * Posted when the account settings screen resumes: starts loading the account, once.
 */
public class LoadAccountRunnable implements Runnable {
    private final UserAccountSettingsFragment mFragment;

    public LoadAccountRunnable(UserAccountSettingsFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        UserAccountSettingsFragment.startLoad(mFragment);
    }
}
