package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.chat.ScrambleChatView;

/**
 * Play again on the chat screen of a game that is over: the owner asks for a rematch.
 */
public class PlayAgainClickListener implements View.OnClickListener {
    private final ScrambleChatView mView;

    public PlayAgainClickListener(ScrambleChatView view) {
        this.mView = view;
    }

    @Override
    public void onClick(View v) {
        ChatDelegate delegate = mView.getDelegate();
        if (delegate != null) {
            delegate.onRematchRequested();
        }
    }
}
