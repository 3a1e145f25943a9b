package com.meldelix.scramble;

import com.meldelix.toybox.assets.PatcherResult;

/**
 * EventBus event posted by BitmapCache when an asset patch run ends, so views and helpers can
 * reload the patched images.
 */
public class PatcherResultHolder {
    public final PatcherResult result;

    public PatcherResultHolder(PatcherResult result) {
        this.result = result;
    }
}
