/*
 * Passes a tap on the round results Next button to the view's delegate, which is looked up at
 * click time.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.roundresults.RoundResultsView;

/**
 * Next button of the round results view.
 */
public class NextButtonClickListener implements View.OnClickListener {
    private final RoundResultsView mView;

    public NextButtonClickListener(RoundResultsView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        RoundResultsDelegate delegate = RoundResultsView.getDelegate(mView);
        // With no delegate set, the tap is ignored.
        if (delegate != null) {
            delegate.onNextClicked();
        }
    }
}
