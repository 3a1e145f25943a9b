package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.chat.ScrambleChatView;
import com.meldelix.scramble.ui.gamescore.GameScoreView;

/**
 * Play again on the chat screen or the game score view of a game that is over: the owner asks for
 * a rematch.
 */
public class PlayAgainClickListener implements View.OnClickListener {
    private final ScrambleChatView mView;
    private final GameScoreView mScoreView;

    public PlayAgainClickListener(ScrambleChatView view) {
        this.mView = view;
        this.mScoreView = null;
    }

    public PlayAgainClickListener(GameScoreView view) {
        this.mView = null;
        this.mScoreView = view;
    }

    @Override
    public void onClick(View v) {
        if (mScoreView != null) {
            GameScoreDelegate scoreDelegate = GameScoreView.getDelegate(mScoreView);
            if (scoreDelegate != null) {
                scoreDelegate.onRematchRequested();
            }
            return;
        }
        ChatDelegate delegate = mView.getDelegate();
        if (delegate != null) {
            delegate.onRematchRequested();
        }
    }
}
