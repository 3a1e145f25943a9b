/*
 * Sends a rejected-confirmation reply with type "ncr" and an empty refers field. After the parsed
 * server reply has been merged and its server id taken, listeners are notified before the message
 * is persisted through the conversation DAO. The message reports itself as user actionable in
 * every state.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.NetworkResponse;

import com.helpshift.conversation.activeconversation.message.MessageType;

import java.util.HashMap;

//Help Shift message for a rejected confirmation
public class ConfirmationRejectedMessage extends ResponseMessage
{
    public ConfirmationRejectedMessage(final String body, final String createdAt, final String authorName) {
        super(body, createdAt, authorName, false, MessageType.CONFIRMATION_REJECTED);
    }
    
    @Override
    public void sendResponse(final String key, final String issueId) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("profile-id", key);
        hashMap.put("message-text", this.body);
        hashMap.put("type", "ncr");
        hashMap.put("refers", "");
        // A failing request or parse throws out of sendResponse before any field is changed or any
        // listener is notified.
        final NetworkResponse response = this.createRequest(issueId).makeRequest(hashMap);
        final ConfirmationRejectedMessage responseMessage;
        this.updateFrom(responseMessage = this.platform.getResponseParser().parseConfirmationRejectedMessage(response.responseString));
        this.serverId = responseMessage.serverId;
        this.notifyUpdated();
        this.platform.getConversationDAO().updateMessage(this);
    }
    
    @Override
    public boolean isUserActionable() {
        return true;
    }
}
