/*
 * Text message written by an admin, created with the server id it already has and flagged as an
 * admin message; isUserActionable always returns true.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.ConversationMessage;

import com.helpshift.conversation.activeconversation.message.MessageType;

public class AdminTextMessage extends ConversationMessage
{
    public AdminTextMessage(final String serverId, final String body, final String createdAt, final String authorName) {
        super(body, createdAt, authorName, true, MessageType.ADMIN_TEXT);
        this.serverId = serverId;
    }
    
    @Override
    public boolean isUserActionable() {
        return true;
    }
}
