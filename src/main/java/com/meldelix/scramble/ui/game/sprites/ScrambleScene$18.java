package com.meldelix.scramble.ui.game.sprites;

class ScrambleScene$18 implements ScrambleBoostsEntity.ScrambleBoostsEntityListener {
    final ScrambleScene scene;

    ScrambleScene$18(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void onBoostClicked(int boostIndex) {
        // Clicks are dropped while boosts are disabled or no listener is set.
        if (this.scene.mBoostsEnabled && this.scene.mListener != null) {
            this.scene.mListener.onBoostButtonClicked(boostIndex);
        }
    }
}
