/*
 * Forwards a tap on the account settings save button to the view's delegate, which is fetched
 * through a static accessor at click time; with no delegate the tap does nothing.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.settings.UserAccountSettingsView;

/**
 * Save button of the account settings screen.
 */
public class SaveClickListener implements View.OnClickListener {
    private final UserAccountSettingsView mView;

    public SaveClickListener(UserAccountSettingsView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        AccountSettingsDelegate delegate = UserAccountSettingsView.getDelegate(mView);
        if (delegate != null) {
            delegate.onSaveClicked();
        }
    }
}
