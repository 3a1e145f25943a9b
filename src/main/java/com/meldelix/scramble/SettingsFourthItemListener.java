/*
 * A tap calls onConnectedServiceClicked on the delegate that SettingsView.getDelegate returns for
 * the view given at construction.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.settings.SettingsView;

/**
 * The settings menu's fourth (connected service) row.
 */
public class SettingsFourthItemListener implements View.OnClickListener {
    private final SettingsView mView;

    public SettingsFourthItemListener(SettingsView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        SettingsDelegate delegate = SettingsView.getDelegate(mView);
        // With no delegate set yet, the tap is ignored.
        if (delegate != null) {
            delegate.onConnectedServiceClicked();
        }
    }
}
