/*
 * Download listener for a user attachment. When the file at the URL has been fetched, its local
 * path becomes the message's thumbnailPath, the message is persisted and then its listeners are
 * notified. Failures and progress are ignored, so on failure the message keeps its earlier
 * thumbnail path.
 */
package com.meldelix.scramble;

import com.helpshift.common.platform.Platform;
import com.helpshift.downloader.DownloadListener;

class AttachmentUploadCallback implements DownloadListener
{
    final UserAttachmentMessage message;
    final Platform dataSource;
    
    AttachmentUploadCallback(final UserAttachmentMessage message, final Platform dataSource) {
        this.message = message;
        this.dataSource = dataSource;
    }
    
    @Override
    public void onDownloadFailed(final String url) {
    }
    
    @Override
    public void onDownloadSuccess(final String url, final String path) {
        this.message.thumbnailPath = path;
        this.dataSource.getConversationDAO().updateMessage(this.message);
        this.message.notifyUpdated();
    }
    
    @Override
    public void onDownloadProgress(final String url, final int progress) {
    }
}
