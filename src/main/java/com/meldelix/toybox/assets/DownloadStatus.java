/*
 * Lists the four outcomes an asset download or removal step can report.
 */
package com.meldelix.toybox.assets;

public enum DownloadStatus {
    Downloaded,

    AlreadyDownloaded,

    Removed,

    Error
}
