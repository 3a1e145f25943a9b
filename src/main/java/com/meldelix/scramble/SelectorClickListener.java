package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.roundresults.VersusWhichWordsSelectorView;

/**
 * Tap on the show-all selector of a VersusWhichWordsSelectorView: flips its state.
 */
public class SelectorClickListener implements View.OnClickListener {
    private final VersusWhichWordsSelectorView mView;

    public SelectorClickListener(VersusWhichWordsSelectorView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        VersusWhichWordsSelectorView.toggleShowAll(mView);
    }
}
