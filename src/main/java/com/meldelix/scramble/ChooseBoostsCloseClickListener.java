/*
 * Passes a tap on the close button to the boost selection view's FragmentDialogListener as a close
 * request; when the view has no listener, the tap is ignored.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * Close button of the boost selection.
 */
public class ChooseBoostsCloseClickListener implements View.OnClickListener {
    private final ChooseBoostsView mView;

    public ChooseBoostsCloseClickListener(ChooseBoostsView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        FragmentDialogListener delegate = ChooseBoostsView.getDelegate(mView);
        if (delegate != null) {
            delegate.onCloseClicked();
        }
    }
}
