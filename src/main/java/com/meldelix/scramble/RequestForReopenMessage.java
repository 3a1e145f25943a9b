/*
 * Admin message of type REQUEST_FOR_REOPEN, created with its server id. It is user actionable only
 * while reopened is true, and reopened starts false.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.ConversationMessage;

import com.helpshift.conversation.activeconversation.message.MessageType;

public class RequestForReopenMessage extends ConversationMessage
{
    public boolean reopened;
    
    public RequestForReopenMessage(final String serverId, final String body, final String createdAt, final String authorName) {
        super(body, createdAt, authorName, true, MessageType.REQUEST_FOR_REOPEN);
        this.serverId = serverId;
    }
    
    @Override
    public boolean isUserActionable() {
        return this.reopened;
    }
}
