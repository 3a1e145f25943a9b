/*
 * Forwards the conversation's message-list notifications to the renderer it was built with.
 * Insertions pass start and end to insertItems, and changes pass start and count to updateItems.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.ConversationRenderer;
import com.helpshift.conversation.MessageListCallback;

class ViewCallbackAdapter implements MessageListCallback {

    final ConversationPresenter owner;
    final ConversationRenderer callback;

    ViewCallbackAdapter(ConversationPresenter owner, ConversationRenderer callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onItemsInserted(int start, int end) {
        this.callback.insertItems(start, end);
    }

    @Override
    public void onItemsChanged(int start, int count) {
        this.callback.updateItems(start, count);
    }
}
