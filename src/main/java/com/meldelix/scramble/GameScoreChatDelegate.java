package com.meldelix.scramble;

import com.meldelix.scramble.ui.gamescore.GameScoreView;

/**
 * The chat bar of the game score view: a click opens the chat through the view's delegate.
 */
public class GameScoreChatDelegate implements ChatDelegate {
    private final GameScoreView mView;

    public GameScoreChatDelegate(GameScoreView view) {
        mView = view;
    }

    @Override
    public void onChatClicked() {
        GameScoreDelegate delegate = GameScoreView.getDelegate(mView);
        if (delegate != null) {
            delegate.onChatClicked();
        }
    }
}
