/*
 * Callbacks through which a conversation reports status changes, text to show, input state and
 * finished attachment downloads.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.dto.ConversationStatus;

public interface ConversationListener {
    String getDraftMessage();

    void onStatusChanged(ConversationStatus status);

    void updateTextAndTitle(String title, String message);

    void setInputEnabled(boolean enabled);

    void onAttachmentDownloaded(String filePath, String contentType);
}
