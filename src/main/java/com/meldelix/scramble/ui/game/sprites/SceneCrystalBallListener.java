/*
 * Connects the crystal ball entity to the scene. When the ball reports it is ready for removal,
 * the scene ends the vision boost.
 */
package com.meldelix.scramble.ui.game.sprites;

class SceneCrystalBallListener implements ScrambleCrystalBallEntity.ScrambleCrystalBallEntityListener {
    final ScrambleScene scene;

    SceneCrystalBallListener(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void readyForRemoval(float duration) {
        // Passes the crystal ball's duration straight to endVisionBoost.
        this.scene.endVisionBoost(duration);
    }
}
