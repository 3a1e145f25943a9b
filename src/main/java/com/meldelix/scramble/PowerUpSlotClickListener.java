/*
 * Reports the boost of one selection slot to the view's delegate when that slot is tapped.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.game.BoostType;
import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * Tap on a boost of the boost selection: picks it.
 */
public class PowerUpSlotClickListener implements View.OnClickListener {
    private final ChooseBoostsView mView;
    /**
     * Fixed for each listener, so each slot needs its own listener.
     */
    private final BoostType mBoostType;

    public PowerUpSlotClickListener(ChooseBoostsView view, BoostType boostType) {
        mView = view;
        mBoostType = boostType;
    }

    @Override
    public void onClick(View v) {
        // Looked up on each click, and a tap with no delegate does nothing.
        FragmentDialogListener delegate = ChooseBoostsView.getDelegate(mView);
        if (delegate != null) {
            delegate.onBoostPicked(mBoostType);
        }
    }
}
