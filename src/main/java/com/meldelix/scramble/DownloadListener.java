package com.meldelix.scramble;

import com.meldelix.toybox.assets.DownloadStatus;

/**
 * Callbacks pertaining to asset download events.
 */
public interface DownloadListener {

    /**
     * Called when a download finishes, whether it was successful or not.
     * @param id The id set when the download was started
     * @param result Object downloaded by the command
     * @param status The result of the download
     */
    public void onDownloaded(String id, Object result, DownloadStatus status);
}
