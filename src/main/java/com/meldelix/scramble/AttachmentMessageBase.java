/*
 * Abstract base for file attachments that also carry an image URL, layered on
 * FileAttachmentMessage's file fields.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.ConversationMessage;

import com.helpshift.conversation.activeconversation.message.MessageType;

public abstract class AttachmentMessageBase extends FileAttachmentMessage
{
    /**
     * Kept in sync by updateFrom, which copies it from another AttachmentMessageBase after the
     * superclass has copied the file fields.
     */
    public String imageUrl;
    public String imagePath;
    
    /**
     * The argument order differs from the superclass constructor: fileSize comes after filePath,
     * and imagePath is not set here.
     */
    public AttachmentMessageBase(final String body, final String createdAt, final String authorName, final String url, final String thumbnailUrl, final String imageUrl, final String filePath, final int fileSize, final boolean isAdminMessage, final MessageType messageType) {
        super(body, createdAt, authorName, fileSize, filePath, url, thumbnailUrl, isAdminMessage, messageType);
        this.imageUrl = imageUrl;
    }
    
    @Override
    public void updateFrom(final ConversationMessage message) {
        super.updateFrom(message);
        // A source of any other type leaves imageUrl unchanged.
        if (message instanceof AttachmentMessageBase) {
            this.imageUrl = ((AttachmentMessageBase)message).imageUrl;
        }
    }
}
