package com.meldelix.scramble.ui.game.sprites;

class ScrambleScene$16 implements ScrambleHeaderEntity.ScrambleHeaderSpriteListener {
    final ScrambleScene scene;

    ScrambleScene$16(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void onPauseButtonClicked() {
        // Clicks while touch is blocked are ignored; allowed ones are forwarded to the main
        // thread.
        if (this.scene.mTouchBlocker.isTouchAllowed()) {
            this.scene.mMainThreadHandler.post(new ScrambleScene$16$1(this));
        }
    }
}
