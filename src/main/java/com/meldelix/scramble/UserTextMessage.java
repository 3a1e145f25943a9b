/*
 * Text message written by the end user, whose send state drives the send flow. send posts the body
 * with type "txt". On success it marks the message SENT and persists the server's copy; on most
 * API failures it marks the message retryable. In every case it records the attempt with the
 * message tracker and an analytics MESSAGE_ADDED event. markSendFailed sets the state from
 * outside, depending on whether a server id exists.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.ConversationMessage;
import com.helpshift.conversation.NetworkResponse;

import com.helpshift.analytics.AnalyticsEventType;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.conversation.activeconversation.message.MessageType;
import com.helpshift.conversation.activeconversation.message.UserMessageState;

import java.util.HashMap;

//Text message sent by the end user
public class UserTextMessage extends ConversationMessage
{
    public UserMessageState state;
    
    public UserTextMessage(final String body, final String createdAt, final String authorName) {
        super(body, createdAt, authorName, false, MessageType.USER_TEXT);
    }
    
    public void send(final String key, final String issueId) {
        // Proceeds only when the state is not SENDING, SENT or UNSENT_NOT_RETRYABLE. That covers
        // the null state of a fresh message and UNSENT_RETRYABLE. In any other case the call does
        // nothing, so a duplicate or in-flight send is skipped.
        if (this.state != UserMessageState.SENDING && this.state != UserMessageState.SENT && this.state != UserMessageState.UNSENT_NOT_RETRYABLE) {
            final String body = this.body;
            // SENDING is set and announced before the network call, so listeners see the pending
            // state during the request.
            this.state = UserMessageState.SENDING;
            this.notifyUpdated();
            final HashMap<String, String> requestData = new HashMap<String, String>();
            requestData.put("profile-id", key);
            requestData.put("message-text", body);
            requestData.put("type", "txt");
            requestData.put("refers", "");
            try {
                final NetworkResponse response = this.createRequest(issueId).makeRequest(requestData);
                final UserTextMessage responseMessage = this.platform.getResponseParser().parseUserTextMessage(response.responseString);
                // The state is SENT before the merge, and the server id is copied after it, so the
                // stored row carries both before listeners are notified.
                this.state = UserMessageState.SENT;
                this.updateFrom(responseMessage);
                this.serverId = responseMessage.serverId;
                this.platform.getConversationDAO().updateMessage(this);
                this.notifyUpdated();
            }
            catch (RootAPIException ex) {
                // For an archived conversation the state stays SENDING. Every API failure is
                // rethrown wrapped.
                if (ex.exceptionType != NetworkException.CONVERSATION_ARCHIVED) {
                    this.state = UserMessageState.UNSENT_RETRYABLE;
                    this.notifyUpdated();
                }
                throw RootAPIException.wrap(ex);
            }
            finally {
                // Runs on success and on failure alike, using the body captured before the send.
                this.domain.getMessageTracker().onMessageSent(body);
                final HashMap<String, Object> eventData = new HashMap<String, Object>();
                eventData.put("id", issueId);
                eventData.put("body", body);
                eventData.put("type", "txt");
                this.domain.getAnalytics().pushEvent(AnalyticsEventType.MESSAGE_ADDED, eventData);
            }
        }
    }
    
    /**
     * If there is a server id, the message is treated as sent regardless of the retryable flag.
     */
    public void markSendFailed(final boolean retryable) {
        if (this.serverId == null) {
            // A message still in SENDING is left unchanged. Otherwise the retryable flag chooses
            // between retryable and not retryable.
            if (this.state != UserMessageState.SENDING) {
                // Example: with no server id, state UNSENT_RETRYABLE and retryable false, the
                // state becomes UNSENT_NOT_RETRYABLE, after which send skips the message.
                if (retryable) {
                    this.state = UserMessageState.UNSENT_RETRYABLE;
                }
                else {
                    this.state = UserMessageState.UNSENT_NOT_RETRYABLE;
                }
            }
        }
        else {
            this.state = UserMessageState.SENT;
        }
    }
    
    @Override
    public boolean isUserActionable() {
        return true;
    }
}
