/*
 * A tap calls onUserAccountClicked on the delegate that SettingsView.getDelegate returns for the
 * view given at construction.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.settings.SettingsView;

/**
 * The settings menu's first (account) row.
 */
public class SettingsFirstItemListener implements View.OnClickListener {
    private final SettingsView mView;

    public SettingsFirstItemListener(SettingsView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        SettingsDelegate delegate = SettingsView.getDelegate(mView);
        // With no delegate set yet, the tap is ignored.
        if (delegate != null) {
            delegate.onUserAccountClicked();
        }
    }
}
