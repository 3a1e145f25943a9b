// Stand-in for the Helpshift support SDK downloader listener (failure, success with the saved file's path, progress).
package com.helpshift.downloader;

public interface DownloadListener {
    void onDownloadFailed(String url);

    void onDownloadSuccess(String url, String filePath);

    void onDownloadProgress(String url, int progress);
}
