/*
 * Sends an accepted-confirmation reply. sendResponse posts the body with type "ca" and an empty
 * refers field, copies the parsed reply into this message, takes its server id and persists the
 * result. Unlike the rejected variant, it does not call notifyUpdated after sending.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.NetworkResponse;

import com.helpshift.conversation.activeconversation.message.MessageType;

import java.util.HashMap;

//Help Shift message for an accepted confirmation
public class ConfirmationAcceptedMessage extends ResponseMessage
{
    public ConfirmationAcceptedMessage(final String body, final String createdAt, final String authorName) {
        super(body, createdAt, authorName, false, MessageType.CONFIRMATION_ACCEPTED);
    }
    
    @Override
    public void sendResponse(final String key, final String issueId) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("profile-id", key);
        hashMap.put("message-text", this.body);
        hashMap.put("type", "ca");
        hashMap.put("refers", "");
        final NetworkResponse response = this.createRequest(issueId).makeRequest(hashMap);
        final ConfirmationAcceptedMessage responseMessage;
        this.updateFrom(responseMessage = this.platform.getResponseParser().parseConfirmationAcceptedMessage(response.responseString));
        this.serverId = responseMessage.serverId;
        this.platform.getConversationDAO().updateMessage(this);
    }
    
    @Override
    public boolean isUserActionable() {
        // Fixed at false, whether or not the reply has been sent.
        return false;
    }
}
