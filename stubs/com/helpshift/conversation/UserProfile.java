// Stand-in for the Helpshift support SDK conversation model (status, messages and rating of one conversation; a typed message goes to the support server when a platform is given).
package com.helpshift.conversation;

import com.helpshift.conversation.dto.ConversationStatus;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Platform;
import com.meldelix.scramble.ConversationListener;
import com.meldelix.scramble.UserTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserProfile {
    public String id;
    public String displayId;
    public ConversationStatus status = ConversationStatus.NEW;
    public final List<ConversationMessage> messages = new ArrayList<ConversationMessage>();
    public ConversationListener listener;
    public boolean keepInputOpen;
    public int csatRating;
    private MessageListCallback messageListCallback;
    /** The support profile, and where the messages go; without a platform a message is not sent. */
    public String profileId;
    public Domain domain;
    public Platform platform;

    public UserProfile(String id, String displayId) {
        this.id = id;
        this.displayId = displayId;
    }

    public void initialize() {
    }

    public void setKeepInputOpen(boolean keepInputOpen) {
        this.keepInputOpen = keepInputOpen;
    }

    public void acknowledgeStatus() {
    }

    public void markMessagesSeen() {
    }

    public void setMessageListCallback(MessageListCallback callback) {
        messageListCallback = callback;
    }

    public boolean canReply() {
        return keepInputOpen || status == ConversationStatus.NEW || status == ConversationStatus.IN_PROGRESS;
    }

    public boolean shouldShowCsat() {
        return status == ConversationStatus.RESOLUTION_ACCEPTED && csatRating == 0;
    }

    public void refresh(boolean fullFetch, boolean notify) {
        fetchMessages(fullFetch, notify);
    }

    public void fetchMessages(boolean fullFetch, boolean notify) {
        if (notify && messageListCallback != null) {
            messageListCallback.onItemsChanged(0, messages.size());
        }
    }

    public void startPolling() {
    }

    public void stopPolling() {
    }

    public void saveReplyDraft(String draft) {
    }

    public void sendResolution(boolean accepted) {
        setStatus(accepted ? ConversationStatus.RESOLUTION_ACCEPTED : ConversationStatus.RESOLUTION_REJECTED);
    }

    public void setStatus(ConversationStatus status) {
        this.status = status;
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public void handleAttachment(ConversationMessage attachment) {
        addMessage(attachment);
    }

    public void addMessage(ConversationMessage message) {
        messages.add(message);
        if (messageListCallback != null) {
            messageListCallback.onItemsInserted(messages.size() - 1, 1);
        }
    }

    public void submitFeedback(String message, String category) {
    }

    public void sendCsatRating(int rating, String feedback) {
        csatRating = rating;
    }

    public void sendTextMessage(String text) {
        if (platform == null) {
            return;
        }
        if (id == null) {
            // The first message opens the conversation on the server.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("profile-id", profileId);
            try {
                id = new JSONObject(new GuardedRequest(new PathRequest("/issues/", domain, platform)).makeRequest(params).responseString).getString("id");
            } catch (JSONException e) {
                throw new RootAPIException(NetworkException.NON_RETRIABLE, e);
            }
        }
        UserTextMessage message = new UserTextMessage(text, String.valueOf(System.currentTimeMillis()), null);
        message.domain = domain;
        message.platform = platform;
        addMessage(message);
        message.send(profileId, id);
    }

    public void handleReply(ReplyMessage reply) {
    }

    public void handleReviewRequest(ReviewRequest review) {
        review.handled = true;
    }
}
