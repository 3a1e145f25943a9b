// Stand-in for the Helpshift support SDK widget gateway (builds the conversation widgets from the conversation's state).
package com.helpshift.widget;

import com.helpshift.configuration.SdkConfig;
import com.helpshift.conversation.ConversationInbox;
import com.helpshift.conversation.UserProfile;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.dto.ConversationStatus;

import java.util.Map;

public class WidgetFactory {
    private final Map<String, String> storage;

    public WidgetFactory(Map<String, String> storage, SdkConfig config, ConversationInbox inbox) {
        this.storage = storage;
    }

    public ButtonWidget createResolvedWidget() {
        return new ButtonWidget(false);
    }

    public ButtonWidget createConversationWidget() {
        return new ButtonWidget(true);
    }

    public ReplyFieldWidget createReplyField() {
        ReplyFieldWidget field = new ReplyFieldWidget();
        field.setText(storage.get("replyText"));
        return field;
    }

    public ButtonWidget createCloseWidget(UserProfile conversation, boolean keepOpen) {
        return new ButtonWidget(keepOpen || isOpen(conversation));
    }

    public ButtonWidget createRejectWidget(UserProfile conversation) {
        return new ButtonWidget(conversation.status == ConversationStatus.RESOLUTION_REQUESTED);
    }

    public FooterWidget createFooterWidget(UserProfile conversation, boolean keepOpen) {
        FooterWidget footer = new FooterWidget();
        if (!keepOpen && !isOpen(conversation)) {
            footer.setState(conversation.shouldShowCsat() ? ConversationFooterState.CSAT_RATING
                    : ConversationFooterState.START_NEW_CONVERSATION);
        }
        return footer;
    }

    public void saveReplyText(String text) {
        storage.put("replyText", text);
    }

    private static boolean isOpen(UserProfile conversation) {
        return conversation.status == ConversationStatus.NEW || conversation.status == ConversationStatus.IN_PROGRESS;
    }
}
