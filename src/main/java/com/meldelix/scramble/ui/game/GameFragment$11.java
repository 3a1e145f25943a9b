package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.EngineOptions;

import org.andengine.engine.Engine;

/**
 * The game's engine: its first frame with a scene draws the scene, and the first frame after a
 * start tells the fragment the scene has resumed.
 */
class GameFragment$11 extends Engine {
    final GameFragment this$0;

    GameFragment$11(GameFragment gameFragment, EngineOptions pEngineOptions) {
        super(pEngineOptions);
        this.this$0 = gameFragment;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        if (this.this$0.mScrambleScene == null) {
            return;
        }
        if (this.this$0.mFramesDrawn++ == 0) {
            this.this$0.onDrawScene();
        }
        if (!this.this$0.mSceneResumed) {
            this.this$0.mSceneResumed = true;
            this.this$0.onSceneResumed();
        }
    }

    @Override
    public void stop() {
        super.stop();
        this.this$0.mSceneResumed = false;
    }
}
