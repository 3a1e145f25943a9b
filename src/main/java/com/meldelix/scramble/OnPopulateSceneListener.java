package com.meldelix.scramble;

/**
 * Told when the game's scene has been filled.
 */
public interface OnPopulateSceneListener {
    void onPopulateSceneFinished();
}
