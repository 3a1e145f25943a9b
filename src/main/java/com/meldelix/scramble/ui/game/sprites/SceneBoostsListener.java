/*
 * Forwards boost button clicks from the boosts entity to the scene's listener.
 */
package com.meldelix.scramble.ui.game.sprites;

class SceneBoostsListener implements ScrambleBoostsEntity.ScrambleBoostsEntityListener {
    final ScrambleScene scene;

    SceneBoostsListener(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void onBoostClicked(int boostIndex) {
        // A click made while boosts are disabled, or while no listener is set, is dropped and not
        // queued.
        if (this.scene.mBoostsEnabled && this.scene.mListener != null) {
            this.scene.mListener.onBoostButtonClicked(boostIndex);
        }
    }
}
