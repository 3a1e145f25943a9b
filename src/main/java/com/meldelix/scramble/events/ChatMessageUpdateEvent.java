package com.meldelix.scramble.events;

import com.meldelix.scramble.datamodel.WFChatMessage;

/**
 * Posted when a chat message is saved, sent, or fails to send, so open chat screens rebuild.
 */
public class ChatMessageUpdateEvent {
    private final WFChatMessage mChatMessage;

    public ChatMessageUpdateEvent(WFChatMessage chatMessage) {
        mChatMessage = chatMessage;
    }

    public WFChatMessage getChatMessage() {
        return mChatMessage;
    }
}
