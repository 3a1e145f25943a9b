package com.meldelix.scramble;

import com.meldelix.scramble.ui.common.HeaderBar;
import com.meldelix.scramble.ui.gamescore.GameScoreView;

/**
 * The header bar of the game score view: its chat button opens the chat through the view's
 * delegate.
 */
public class GameScoreHeaderDelegate implements HeaderDelegate {
    private final GameScoreView mView;

    public GameScoreHeaderDelegate(GameScoreView view) {
        mView = view;
    }

    @Override
    public void onChatButtonClicked(HeaderBar headerBar) {
        GameScoreDelegate delegate = GameScoreView.getDelegate(mView);
        if (delegate != null) {
            delegate.onChatClicked();
        }
    }
}
