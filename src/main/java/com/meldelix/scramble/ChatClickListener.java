/*
 * Passes a tap on the stub game view's chat button to the view's delegate as a chat request; with
 * no delegate set, the tap does nothing.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.game.WFStubGameView;

/**
 * Chat button of the framework's stub game view.
 */
public class ChatClickListener implements View.OnClickListener {
    private final WFStubGameView mView;

    public ChatClickListener(WFStubGameView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        GameDelegate delegate = mView.getDelegate();
        if (delegate != null) {
            delegate.onChatClicked();
        }
    }
}
