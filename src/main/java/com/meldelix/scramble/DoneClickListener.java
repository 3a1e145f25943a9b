/*
 * Passes a tap on the score view's Done button to the view's delegate, which is fetched when the
 * tap happens.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.gamescore.GameScoreView;

/**
 * Done button of the game score view.
 */
public class DoneClickListener implements View.OnClickListener {
    private final GameScoreView mView;

    public DoneClickListener(GameScoreView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        GameScoreDelegate delegate = GameScoreView.getDelegate(mView);
        // While the score view has no delegate, the tap does nothing.
        if (delegate != null) {
            delegate.onDoneClicked();
        }
    }
}
