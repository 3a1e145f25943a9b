/*
 * Opens the power-up help by adding a new PowerUpHelpFragment over the activity's content view.
 */
package com.meldelix.scramble;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meldelix.scramble.ui.powerup.ChooseBoostsView;
import com.meldelix.scramble.ui.powerup.PowerUpHelpFragment;

/**
 * Help button of the boost selection: shows the power-up help over the screen.
 */
public class ChooseBoostsHelpClickListener implements View.OnClickListener {
    private final ChooseBoostsView mView;

    public ChooseBoostsHelpClickListener(ChooseBoostsView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        // Only a FragmentActivity has a support fragment manager to add the help to; in any other
        // context the tap does nothing. The fragment is added rather than replaced, so the boost
        // selection stays beneath it.
        if (mView.getContext() instanceof FragmentActivity) {
            ((FragmentActivity) mView.getContext()).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new PowerUpHelpFragment())
                    .commit();
        }
    }
}
