/*
 * Forwards a click on the account settings view's Facebook logout button to that view's delegate.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.settings.UserAccountSettingsView;

/**
 * Facebook logout button of the account settings screen.
 */
public class FacebookLogoutClickListener implements View.OnClickListener {
    private final UserAccountSettingsView mView;

    public FacebookLogoutClickListener(UserAccountSettingsView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        // A null delegate means the click is dropped, so logout runs only while the view has a
        // delegate.
        AccountSettingsDelegate delegate = UserAccountSettingsView.getDelegate(mView);
        if (delegate != null) {
            delegate.logout();
        }
    }
}
