package com.meldelix.scramble;

/**
 * Told when the game's resources (textures, fonts) have been made.
 */
public interface OnCreateResourcesListener {
    void onCreateResourcesFinished();
}
