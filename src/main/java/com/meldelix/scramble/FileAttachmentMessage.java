/*
 * Abstract base for messages that refer to a file. It keeps the size, local path, remote URL and
 * thumbnail locations, turns the byte count into a readable size string and checks whether a local
 * path can be read. updateFrom copies the file fields from another FileAttachmentMessage after the
 * superclass has merged the common ones.
 */
package com.meldelix.scramble;

import com.helpshift.conversation.ConversationMessage;

import com.helpshift.conversation.activeconversation.message.MessageType;

import java.io.File;
import java.util.Locale;

public abstract class FileAttachmentMessage extends ConversationMessage
{
    public int fileSize;
    public String filePath;
    public String url;
    public String thumbnailUrl;
    public String thumbnailPath;
    
    public FileAttachmentMessage(final String body, final String createdAt, final String authorName, final int fileSize, final String filePath, final String url, final String thumbnailUrl, final boolean isAdminMessage, final MessageType messageType) {
        super(body, createdAt, authorName, isAdminMessage, messageType);
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }
    
    public String getFormattedSize() {
        return this.formatSize(this.fileSize);
    }
    
    /**
     * Uses bytes below 1024, kilobytes below 1048576 (1024 squared) and megabytes from there on;
     * only megabytes keep one decimal. For example, 500 gives "500 B", 2048 gives "2 KB" and
     * 3145728 gives "3.0 MB". Locale.US keeps the decimal separator a dot.
     */
    public String formatSize(double size) {
        String unit;
        if (size < 1024.0) {
            unit = " B";
        }
        else if (size < 1048576.0) {
            unit = " KB";
            size /= 1024.0;
        }
        else {
            unit = " MB";
            size /= 1048576.0;
        }
        if (" MB".equals(unit)) {
            return String.format(Locale.US, "%.1f", size) + unit;
        }
        return String.format(Locale.US, "%.0f", size) + unit;
    }
    
    public boolean fileExists(final String path) {
        // True only for a non-null path that names an existing, readable file.
        return path != null && new File(path).exists() && new File(path).canRead();
    }
    
    @Override
    public void updateFrom(final ConversationMessage message) {
        super.updateFrom(message);
        if (message instanceof FileAttachmentMessage) {
            final FileAttachmentMessage fileAttachmentMessage = (FileAttachmentMessage)message;
            // thumbnailPath is not copied, so a locally stored thumbnail survives the merge.
            this.filePath = fileAttachmentMessage.filePath;
            this.thumbnailUrl = fileAttachmentMessage.thumbnailUrl;
            this.url = fileAttachmentMessage.url;
            this.fileSize = fileAttachmentMessage.fileSize;
        }
    }
}
