/*
 * Turns a pause-button click from the header into a pause action posted to the scene's main-thread
 * handler.
 */
package com.meldelix.scramble.ui.game.sprites;

class SceneHeaderListener implements ScrambleHeaderEntity.ScrambleHeaderSpriteListener {
    final ScrambleScene scene;

    SceneHeaderListener(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void onPauseButtonClicked() {
        // Clicks are ignored while the touch blocker disallows touch; otherwise the pause work
        // runs later on the handler, not inside this callback.
        if (this.scene.mTouchBlocker.isTouchAllowed()) {
            this.scene.mMainThreadHandler.post(new PauseButtonClickRunnable(this));
        }
    }
}
