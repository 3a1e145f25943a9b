package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.powerup.PowerUpHelpView;

/**
 * Close button of a PowerUpHelpView: asks its delegate to close the help.
 */
public class PowerUpHelpCloseClickListener implements View.OnClickListener {
    private final PowerUpHelpView mView;

    public PowerUpHelpCloseClickListener(PowerUpHelpView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        PowerUpHelpDelegate delegate = PowerUpHelpView.getDelegate(mView);
        if (delegate != null) {
            delegate.closeHelp();
        }
    }
}
