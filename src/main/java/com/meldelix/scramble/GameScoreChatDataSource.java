/*
 * Answers the chat bar by reading the game score view's data source on every call, so it always
 * follows whatever source the view holds at that moment.
 */
package com.meldelix.scramble;

import android.graphics.Bitmap;

import com.meldelix.scramble.ui.gamescore.GameScoreView;

/**
 * The chat bar of the game score view: unread count and pictures from the view's data source.
 */
public class GameScoreChatDataSource implements ChatDataSource {
    private final GameScoreView mView;

    public GameScoreChatDataSource(GameScoreView view) {
        mView = view;
    }

    @Override
    public int getUnreadCount() {
        GameScoreDataSource source = GameScoreView.getDataSource(mView);
        // With no data source yet, the bar shows zero unread chats.
        return source != null ? source.getNumberOfChats() : 0;
    }

    @Override
    public Bitmap getCurrentPlayerImage() {
        GameScoreDataSource source = GameScoreView.getDataSource(mView);
        if (source == null) {
            return null;
        }
        // The local player's picture is player one's when player one is local, otherwise player
        // two's; getOpponentImage picks the other picture of the pair.
        return source.isPlayerOneLocal() ? source.getPlayerOneImage() : source.getPlayerTwoImage();
    }

    @Override
    public Bitmap getOpponentImage() {
        GameScoreDataSource source = GameScoreView.getDataSource(mView);
        if (source == null) {
            return null;
        }
        return source.isPlayerOneLocal() ? source.getPlayerTwoImage() : source.getPlayerOneImage();
    }
}
