package com.meldelix.scramble.ui.game.sprites;

class ScrambleScene$19 implements ScrambleCrystalBallEntity.ScrambleCrystalBallEntityListener {
    final ScrambleScene scene;

    ScrambleScene$19(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void readyForRemoval(float duration) {
        // Passes the crystal ball's duration straight to endVisionBoost.
        this.scene.endVisionBoost(duration);
    }
}
