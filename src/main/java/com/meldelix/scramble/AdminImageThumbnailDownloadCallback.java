/*
 * Download listener for the thumbnail of an admin image attachment. On success it stores the path
 * in thumbnailFilePath, persists the message and then sets THUMBNAIL_DOWNLOADED, the state that
 * AdminImageDownloadCallback returns to on failure. A failure resets the state to
 * DOWNLOAD_NOT_STARTED, and progress is ignored.
 */
package com.meldelix.scramble;

import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.message.AdminImageAttachmentMessageDM;
import com.helpshift.downloader.DownloadListener;

public class AdminImageThumbnailDownloadCallback implements DownloadListener
{
    final AdminImageAttachmentMessageDM message;
    final Platform dataSource;
    
    public AdminImageThumbnailDownloadCallback(final AdminImageAttachmentMessageDM message, final Platform dataSource) {
        this.message = message;
        this.dataSource = dataSource;
    }
    
    @Override
    public void onDownloadFailed(final String url) {
        this.message.setState(AdminImageAttachmentMessageDM.AdminImageAttachmentState.DOWNLOAD_NOT_STARTED);
    }
    
    @Override
    public void onDownloadSuccess(final String url, final String path) {
        this.message.thumbnailFilePath = path;
        this.dataSource.getConversationDAO().updateMessage(this.message);
        this.message.setState(AdminImageAttachmentMessageDM.AdminImageAttachmentState.THUMBNAIL_DOWNLOADED);
    }
    
    @Override
    public void onDownloadProgress(final String url, final int progress) {
    }
}
