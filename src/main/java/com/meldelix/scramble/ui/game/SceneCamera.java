package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.Camera;

/**
 * The scene camera: when the surface gives it its size, the scene re-centres its board on it.
 */
class SceneCamera extends Camera {
    final GameFragment gameFragment;

    SceneCamera(GameFragment gameFragment, float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY, pWidth, pHeight);
        this.gameFragment = gameFragment;
    }

    @Override
    public void set(float pX, float pY, float pWidth, float pHeight) {
        super.set(pX, pY, pWidth, pHeight);
        // The constructor sets the first size before the fragment is known.
        if (this.gameFragment != null && this.gameFragment.mScrambleScene != null && this.gameFragment.mEngine != null) {
            this.gameFragment.mScrambleScene.onCameraSizeChanged(this, this.gameFragment.mEngine.getVertexBufferObjectManager());
        }
    }
}
