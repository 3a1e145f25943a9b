package com.meldelix.scramble;

import com.meldelix.toybox.assets.PatcherResult;

/**
 * Told once when an AssetPatcher run ends.
 */
public interface PatchCallback {
    void onPatchResult(PatcherResult patchResult);
}
