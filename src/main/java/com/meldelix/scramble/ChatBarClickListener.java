package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.ui.chat.ChatBarView;

/**
 * A tap on the chat bar or its message field: the owner opens the chat.
 */
public class ChatBarClickListener implements View.OnClickListener {
    private final ChatBarView mView;

    public ChatBarClickListener(ChatBarView view) {
        this.mView = view;
    }

    @Override
    public void onClick(View v) {
        ChatDelegate delegate = ChatBarView.getDelegate(mView);
        if (delegate != null) {
            delegate.onChatClicked();
        }
    }
}
