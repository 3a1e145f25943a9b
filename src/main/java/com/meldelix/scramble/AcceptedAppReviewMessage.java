/*
 * Sends the user's accepted-app-review reply and tracks whether it has reached the server.
 * sendResponse posts the body and refersTo through the request chain built by ResponseMessage. It
 * then merges the parsed server reply into this object, takes its server id and stores the result
 * through the conversation DAO. The message counts as user actionable only once that exchange has
 * given it a non-empty server id.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.ConversationMessage;
import com.helpshift.conversation.NetworkResponse;
import com.helpshift.util.TextUtil;

import com.helpshift.conversation.activeconversation.message.MessageType;

import java.util.HashMap;

//Help Shift message for an accepted app review
public class AcceptedAppReviewMessage extends ResponseMessage
{
    /**
     * Sent as the "refers" form field; updateFrom replaces it only when the source is another
     * AcceptedAppReviewMessage.
     */
    public String refersTo;
    
    public AcceptedAppReviewMessage(final String body, final String createdAt, final String authorName, final String refersTo) {
        super(body, createdAt, authorName, false, MessageType.ACCEPTED_APP_REVIEW);
        this.refersTo = refersTo;
    }
    
    @Override
    public void updateFrom(final ConversationMessage message) {
        super.updateFrom(message);
        if (message instanceof AcceptedAppReviewMessage) {
            this.refersTo = ((AcceptedAppReviewMessage)message).refersTo;
        }
    }
    
    @Override
    public boolean isUserActionable() {
        return !TextUtil.isEmpty(this.serverId);
    }
    
    @Override
    public void sendResponse(final String key, final String issueId) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("profile-id", key);
        hashMap.put("message-text", this.body);
        hashMap.put("type", "ar");
        hashMap.put("refers", this.refersTo);
        // If the request or the parse throws, the exception leaves sendResponse before any field
        // of this message changes.
        final NetworkResponse response = this.createRequest(issueId).makeRequest(hashMap);
        final AcceptedAppReviewMessage responseMessage;
        this.updateFrom(responseMessage = this.platform.getResponseParser().parseAcceptedAppReviewMessage(response.responseString));
        this.serverId = responseMessage.serverId;
        this.platform.getConversationDAO().updateMessage(this);
    }
}
