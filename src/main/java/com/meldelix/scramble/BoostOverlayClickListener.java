package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * Tap on a picked boost in the boost selection: takes it out of its slot.
 */
public class BoostOverlayClickListener implements View.OnClickListener {
    private final ChooseBoostsView mView;
    private final int mSlot;

    public BoostOverlayClickListener(ChooseBoostsView view, int slot) {
        mView = view;
        mSlot = slot;
    }

    @Override
    public void onClick(View v) {
        FragmentDialogListener delegate = ChooseBoostsView.getDelegate(mView);
        if (delegate != null) {
            delegate.removeBoost(mSlot);
        }
    }
}
