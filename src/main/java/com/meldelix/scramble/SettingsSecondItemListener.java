/*
 * A tap calls onCoinStoreClicked on the delegate that SettingsView.getDelegate returns for the
 * view given at construction.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.settings.SettingsView;

/**
 * The settings menu's second (coin store) row.
 */
public class SettingsSecondItemListener implements View.OnClickListener {
    private final SettingsView mView;

    public SettingsSecondItemListener(SettingsView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        SettingsDelegate delegate = SettingsView.getDelegate(mView);
        // With no delegate set yet, the tap is ignored.
        if (delegate != null) {
            delegate.onCoinStoreClicked();
        }
    }
}
