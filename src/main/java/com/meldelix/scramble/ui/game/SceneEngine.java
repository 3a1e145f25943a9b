package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.EngineOptions;

import org.andengine.engine.Engine;

/**
 * The game's engine: its first frame with a scene draws the scene, and the first frame after a
 * start tells the fragment the scene has resumed.
 */
class SceneEngine extends Engine {
    final GameFragment gameFragment;

    SceneEngine(GameFragment gameFragment, EngineOptions pEngineOptions) {
        super(pEngineOptions);
        this.gameFragment = gameFragment;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        if (this.gameFragment.mScrambleScene == null) {
            return;
        }
        if (this.gameFragment.mFramesDrawn++ == 0) {
            this.gameFragment.onDrawScene();
        }
        if (!this.gameFragment.mSceneResumed) {
            this.gameFragment.mSceneResumed = true;
            this.gameFragment.onSceneResumed();
        }
    }

    @Override
    public void stop() {
        super.stop();
        this.gameFragment.mSceneResumed = false;
    }
}
