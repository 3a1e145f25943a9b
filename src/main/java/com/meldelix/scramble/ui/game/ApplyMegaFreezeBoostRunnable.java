/*
 * Keeps one Mega Freeze boost use's index, use count and resume flag, fixed at construction, for a
 * later applyMegaFreezeBoost call on the fragment's scene.
 */
package com.meldelix.scramble.ui.game;

/**
 * A Mega Freeze boost waiting for the scene's background.
 */
class ApplyMegaFreezeBoostRunnable implements Runnable {
    final GameFragment gameFragment;
    final int boostIndex;
    final int numberOfUses;
    final boolean isResume;

    ApplyMegaFreezeBoostRunnable(GameFragment gameFragment, int boostIndex, int numberOfUses, boolean isResume) {
        this.gameFragment = gameFragment;
        this.boostIndex = boostIndex;
        this.numberOfUses = numberOfUses;
        this.isResume = isResume;
    }

    @Override
    public void run() {
        // mScrambleScene is read at run time, so it must be set by then.
        this.gameFragment.mScrambleScene.applyMegaFreezeBoost(this.boostIndex, this.numberOfUses, this.isResume);
    }
}
