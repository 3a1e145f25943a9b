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
    
    public FileAttachmentMessage(final String s, final String s2, final String s3, final int fileSize, final String filePath, final String url, final String thumbnailUrl, final boolean b, final MessageType messageType) {
        super(s, s2, s3, b, messageType);
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }
    
    public String getFormattedSize() {
        return this.formatSize(this.fileSize);
    }
    
    /**
     * Uses 1024-based units. MB keeps one decimal and B/KB keep none. For example, 500 gives "500
     * B", 1536 gives "2 KB", and 1572864 gives "1.5 MB".
     */
    public String formatSize(double n) {
        String s;
        if (n < 1024.0) {
            s = " B";
        }
        else if (n < 1048576.0) {
            s = " KB";
            n /= 1024.0;
        }
        else {
            s = " MB";
            n /= 1048576.0;
        }
        if (" MB".equals(s)) {
            // Locale.US keeps '.' as the decimal separator whatever the device locale.
            return String.format(Locale.US, "%.1f", n) + s;
        }
        return String.format(Locale.US, "%.0f", n) + s;
    }
    
    public boolean fileExists(final String s) {
        // A null path counts as missing. The file must both exist and be readable.
        return s != null && new File(s).exists() && new File(s).canRead();
    }
    
    @Override
    public void updateFrom(final ConversationMessage message) {
        // Copies filePath, thumbnailUrl, url and fileSize. thumbnailPath is left unchanged.
        super.updateFrom(message);
        if (message instanceof FileAttachmentMessage) {
            final FileAttachmentMessage fileAttachmentMessage = (FileAttachmentMessage)message;
            this.filePath = fileAttachmentMessage.filePath;
            this.thumbnailUrl = fileAttachmentMessage.thumbnailUrl;
            this.url = fileAttachmentMessage.url;
            this.fileSize = fileAttachmentMessage.fileSize;
        }
    }
}
