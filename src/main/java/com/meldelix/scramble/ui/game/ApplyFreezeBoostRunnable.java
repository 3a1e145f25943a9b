/*
 * Holds the arguments of one Freeze boost use, fixed at construction, and passes them unchanged to
 * the scene's applyFreezeBoost when run.
 */
package com.meldelix.scramble.ui.game;

/**
 * A Freeze boost waiting for the scene's background.
 */
class ApplyFreezeBoostRunnable implements Runnable {
    final GameFragment gameFragment;
    final int boostIndex;
    final int numberOfUses;
    final boolean isResume;

    ApplyFreezeBoostRunnable(GameFragment gameFragment, int boostIndex, int numberOfUses, boolean isResume) {
        this.gameFragment = gameFragment;
        this.boostIndex = boostIndex;
        this.numberOfUses = numberOfUses;
        this.isResume = isResume;
    }

    @Override
    public void run() {
        // The scene is looked up when this runs, not when it is built, so it must be set by then.
        this.gameFragment.mScrambleScene.applyFreezeBoost(this.boostIndex, this.numberOfUses, this.isResume);
    }
}
