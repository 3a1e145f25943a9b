// Stand-in for the Helpshift support SDK message model base (body, author, server id; observers told of each update).
package com.helpshift.conversation;

import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.message.MessageType;

import java.util.Observable;

public abstract class ConversationMessage extends Observable {
    public String serverId;
    public String body;
    public String createdAt;
    public String authorName;
    public final boolean isAdminMessage;
    public final MessageType messageType;
    public Domain domain;
    public Platform platform;

    public ConversationMessage(String body, String createdAt, String authorName, boolean isAdminMessage, MessageType messageType) {
        this.body = body;
        this.createdAt = createdAt;
        this.authorName = authorName;
        this.isAdminMessage = isAdminMessage;
        this.messageType = messageType;
    }

    public abstract boolean isUserActionable();

    public void updateFrom(ConversationMessage message) {
        this.body = message.body;
        this.createdAt = message.createdAt;
        this.authorName = message.authorName;
    }

    public void notifyUpdated() {
        setChanged();
        notifyObservers();
    }

    protected NetworkRequest createRequest(String issueId) {
        return new GuardedRequest(new PathRequest("/issues/" + issueId + "/messages/", domain, platform));
    }
}
