// Stand-in for the Helpshift support SDK conversation renderer (what the conversation screen shows).
package com.helpshift.conversation;

import com.helpshift.conversation.activeconversation.message.ConversationFooterState;

import java.util.List;

public interface ConversationRenderer {
    void initializeMessages(List<ConversationMessage> messages);

    void insertItems(int start, int count);

    void updateItems(int start, int count);

    void setReplyText(String text);

    void setReplyEnabled(boolean enabled);

    void updateHeader(String id, String displayId);

    void showTextAndTitle(String text, String title);

    void onCsatSubmitted();

    void openReviewUrl(String url);

    void openAttachment(String filePath, String contentType);

    void showCloseButton();

    void hideCloseButton();

    void showResolveButton();

    void hideResolveButton();

    void showCsatPrompt();

    void hideCsatPrompt();

    void showRejectButton();

    void hideRejectButton();

    void showStartNewButton();

    void hideStartNewButton();

    void updateFooter(ConversationFooterState state);
}
