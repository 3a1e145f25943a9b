package com.meldelix.scramble;

import com.helpshift.conversation.ConversationMessage;

import com.helpshift.conversation.activeconversation.message.MessageType;

public abstract class AttachmentMessageBase extends FileAttachmentMessage
{
    public String imageUrl;
    public String imagePath;
    
    /**
     * The argument order differs from the superclass constructor. n is the file size, and
     * imagePath is not set here.
     */
    public AttachmentMessageBase(final String s, final String s2, final String s3, final String url, final String thumbnailUrl, final String imageUrl, final String filePath, final int n, final boolean b, final MessageType messageType) {
        super(s, s2, s3, n, filePath, url, thumbnailUrl, b, messageType);
        this.imageUrl = imageUrl;
    }
    
    @Override
    public void updateFrom(final ConversationMessage message) {
        // Only imageUrl is added on top of the superclass fields. imagePath is not copied.
        super.updateFrom(message);
        if (message instanceof AttachmentMessageBase) {
            this.imageUrl = ((AttachmentMessageBase)message).imageUrl;
        }
    }
}
