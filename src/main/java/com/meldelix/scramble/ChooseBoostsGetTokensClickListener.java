/*
 * Passes a tap on the get-tokens button to the boost selection view's FragmentDialogListener as a
 * request for more tokens; when the view has no listener, the tap does nothing.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * Get-more-tokens button of the boost selection.
 */
public class ChooseBoostsGetTokensClickListener implements View.OnClickListener {
    private final ChooseBoostsView mView;

    public ChooseBoostsGetTokensClickListener(ChooseBoostsView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        FragmentDialogListener delegate = ChooseBoostsView.getDelegate(mView);
        if (delegate != null) {
            delegate.onGetTokensClicked();
        }
    }
}
