/*
 * Download listener for the full-size image of an admin image attachment. On success it writes the
 * path to the message and persists it, then sets IMAGE_DOWNLOADED and passes the path and content
 * type to an optional listener.
 */
package com.meldelix.scramble;

import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.message.AdminImageAttachmentMessageDM;
import com.helpshift.downloader.DownloadListener;

public class AdminImageDownloadCallback implements DownloadListener
{
    final AdminImageAttachmentMessageDM message;
    final Platform dataSource;
    final ConversationListener imageListener;
    
    public AdminImageDownloadCallback(final AdminImageAttachmentMessageDM message, final Platform dataSource, final ConversationListener imageListener) {
        this.message = message;
        this.dataSource = dataSource;
        this.imageListener = imageListener;
    }
    
    @Override
    public void onDownloadFailed(final String url) {
        // A failed full-image download moves the state back to THUMBNAIL_DOWNLOADED rather than to
        // DOWNLOAD_NOT_STARTED.
        this.message.setState(AdminImageAttachmentMessageDM.AdminImageAttachmentState.THUMBNAIL_DOWNLOADED);
    }
    
    @Override
    public void onDownloadSuccess(final String url, final String path) {
        this.message.filePath = path;
        this.dataSource.getConversationDAO().updateMessage(this.message);
        this.message.setState(AdminImageAttachmentMessageDM.AdminImageAttachmentState.IMAGE_DOWNLOADED);
        if (this.imageListener != null) {
            this.imageListener.onAttachmentDownloaded(path, this.message.contentType);
        }
    }
    
    /**
     * Progress is ignored, so the message is not notified while this download runs.
     */
    @Override
    public void onDownloadProgress(final String url, final int progress) {
    }
}
