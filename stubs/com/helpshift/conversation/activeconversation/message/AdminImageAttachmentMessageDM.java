// Stand-in for the Helpshift support SDK admin image message (thumbnail and image download state and saved paths).
package com.helpshift.conversation.activeconversation.message;

import com.helpshift.conversation.ConversationMessage;

public class AdminImageAttachmentMessageDM extends ConversationMessage {
    public enum AdminImageAttachmentState {
        DOWNLOAD_NOT_STARTED, THUMBNAIL_DOWNLOADING, THUMBNAIL_DOWNLOADED, IMAGE_DOWNLOADING, IMAGE_DOWNLOADED
    }

    public AdminImageAttachmentState state = AdminImageAttachmentState.DOWNLOAD_NOT_STARTED;
    public String contentType;
    public String filePath;
    public String thumbnailFilePath;

    public AdminImageAttachmentMessageDM(String body, String createdAt, String authorName, String contentType) {
        super(body, createdAt, authorName, true, MessageType.ADMIN_IMAGE_ATTACHMENT);
        this.contentType = contentType;
    }

    public void setState(AdminImageAttachmentState state) {
        this.state = state;
        notifyUpdated();
    }

    @Override
    public boolean isUserActionable() {
        return true;
    }
}
