package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * The close button of a picked boost in the boost selection: takes the boost out of its slot.
 */
public class BoostOverlayCloseClickListener implements View.OnClickListener {
    private final ChooseBoostsView mView;
    private final int mSlot;

    public BoostOverlayCloseClickListener(ChooseBoostsView view, int slot) {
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
