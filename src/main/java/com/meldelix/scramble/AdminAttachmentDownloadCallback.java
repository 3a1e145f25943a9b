/*
 * Download listener that records on its message the outcome of fetching an admin file attachment.
 * On success the path is stored and persisted before the state becomes DOWNLOADED, and the
 * optional listener then gets the path and content type. A failure returns the state to
 * DOWNLOAD_NOT_STARTED. Each progress value is copied onto the message, which is notified every
 * time.
 */
package com.meldelix.scramble;

import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.message.AdminAttachmentMessageDM;
import com.helpshift.conversation.activeconversation.message.AdminAttachmentMessageDM.AdminGenericAttachmentState;
import com.helpshift.downloader.DownloadListener;

public class AdminAttachmentDownloadCallback implements DownloadListener
{
    final AdminAttachmentMessageDM message;
    final Platform dataSource;
    final ConversationListener imageListener;
    
    public AdminAttachmentDownloadCallback(final AdminAttachmentMessageDM message, final Platform dataSource, final ConversationListener imageListener) {
        this.message = message;
        this.dataSource = dataSource;
        this.imageListener = imageListener;
    }
    
    @Override
    public void onDownloadFailed(final String url) {
        this.message.setState(AdminGenericAttachmentState.DOWNLOAD_NOT_STARTED);
    }
    
    @Override
    public void onDownloadSuccess(final String url, final String filePath) {
        this.message.filePath = filePath;
        this.dataSource.getConversationDAO().updateMessage(this.message);
        this.message.setState(AdminGenericAttachmentState.DOWNLOADED);
        // The listener may be null, in which case only the message and its stored copy change.
        if (this.imageListener != null) {
            this.imageListener.onAttachmentDownloaded(filePath, this.message.contentType);
        }
    }
    
    @Override
    public void onDownloadProgress(final String url, final int progress) {
        this.message.downloadProgress = progress;
        this.message.notifyUpdated();
    }
}
