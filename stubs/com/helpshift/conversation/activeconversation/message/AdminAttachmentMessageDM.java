// Stand-in for the Helpshift support SDK admin file attachment message (its download state, progress and saved path).
package com.helpshift.conversation.activeconversation.message;

import com.helpshift.conversation.ConversationMessage;

public class AdminAttachmentMessageDM extends ConversationMessage {
    public enum AdminGenericAttachmentState {
        DOWNLOAD_NOT_STARTED, DOWNLOADING, DOWNLOADED
    }

    public AdminGenericAttachmentState state = AdminGenericAttachmentState.DOWNLOAD_NOT_STARTED;
    public String contentType;
    public String filePath;
    public int downloadProgress;

    public AdminAttachmentMessageDM(String body, String createdAt, String authorName, String contentType) {
        super(body, createdAt, authorName, true, MessageType.ADMIN_ATTACHMENT);
        this.contentType = contentType;
    }

    public void setState(AdminGenericAttachmentState state) {
        this.state = state;
        notifyUpdated();
    }

    @Override
    public boolean isUserActionable() {
        return true;
    }
}
