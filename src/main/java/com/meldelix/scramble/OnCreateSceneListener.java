package com.meldelix.scramble;

/**
 * Told when the game's scene has been made.
 */
public interface OnCreateSceneListener {
    void onCreateSceneFinished(Scene pScene);
}
