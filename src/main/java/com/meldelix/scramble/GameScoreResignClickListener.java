/*
 * Forwards a click on the resign button to the game score view's delegate, looked up at click
 * time; with no delegate set, the click does nothing.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.gamescore.GameScoreView;

/**
 * Resign button of the game score view.
 */
public class GameScoreResignClickListener implements View.OnClickListener {
    private final GameScoreView mView;

    public GameScoreResignClickListener(GameScoreView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        GameScoreDelegate delegate = GameScoreView.getDelegate(mView);
        if (delegate != null) {
            delegate.onResignClicked();
        }
    }
}
