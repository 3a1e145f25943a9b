package com.meldelix.toybox.assets;

import java.util.List;

/**
 * Outcome of an asset patch run: its overall status and the asset files it wrote or removed.
 */
public class PatcherResult {
    public final DownloadStatus status;
    public final List<String> files;

    public PatcherResult(DownloadStatus status, List<String> files) {
        this.status = status;
        this.files = files;
    }
}
