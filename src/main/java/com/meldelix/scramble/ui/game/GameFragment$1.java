package com.meldelix.scramble.ui.game;

import com.meldelix.scramble.Camera;

/**
 * The scene camera: when the surface gives it its size, the scene re-centres its board on it.
 */
class GameFragment$1 extends Camera {
    final GameFragment this$0;

    GameFragment$1(GameFragment gameFragment, float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY, pWidth, pHeight);
        this.this$0 = gameFragment;
    }

    @Override
    public void set(float pX, float pY, float pWidth, float pHeight) {
        super.set(pX, pY, pWidth, pHeight);
        // The constructor sets the first size before the fragment is known.
        if (this.this$0 != null && this.this$0.mScrambleScene != null && this.this$0.mEngine != null) {
            this.this$0.mScrambleScene.onCameraSizeChanged(this, this.this$0.mEngine.getVertexBufferObjectManager());
        }
    }
}
