/*
 * Abstract base for the replies a user sends back to an issue. Subclasses implement sendResponse,
 * which posts a form through the request from createRequest. createRequest wraps a PathRequest for
 * the issue's messages path in PlatformRequest, GuardedRequest, CheckedRequest and SafeRequest, in
 * that order from the inside out.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.CheckedRequest;
import com.helpshift.conversation.ConversationMessage;
import com.helpshift.conversation.GuardedRequest;
import com.helpshift.conversation.NetworkRequest;
import com.helpshift.conversation.PathRequest;
import com.helpshift.conversation.PlatformRequest;
import com.helpshift.conversation.SafeRequest;

import com.helpshift.conversation.activeconversation.message.MessageType;

public abstract class ResponseMessage extends ConversationMessage
{
    ResponseMessage(final String body, final String createdAt, final String authorName, final boolean isAdminMessage, final MessageType messageType) {
        super(body, createdAt, authorName, isAdminMessage, messageType);
    }
    
    @Override
    protected NetworkRequest createRequest(final String issueId) {
        // For example, issueId "42" gives the path "/issues/42/messages/".
        return new SafeRequest(new CheckedRequest(new GuardedRequest(new PlatformRequest(new PathRequest("/issues/" + issueId + "/messages/", this.domain, this.platform), this.platform))));
    }
    
    public abstract void sendResponse(final String p0, final String p1);
}
