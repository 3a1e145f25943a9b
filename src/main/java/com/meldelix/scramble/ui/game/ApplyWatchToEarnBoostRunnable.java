/*
 * Fixes one Watch To Earn boost use's index, use count and resume flag at construction and hands
 * them to applyWatchToEarnBoost on the fragment's scene when run.
 */
package com.meldelix.scramble.ui.game;

/**
 * A Watch To Earn boost waiting for the scene's background.
 */
class ApplyWatchToEarnBoostRunnable implements Runnable {
    final GameFragment gameFragment;
    final int boostIndex;
    final int numberOfUses;
    final boolean isResume;

    ApplyWatchToEarnBoostRunnable(GameFragment gameFragment, int boostIndex, int numberOfUses, boolean isResume) {
        this.gameFragment = gameFragment;
        this.boostIndex = boostIndex;
        this.numberOfUses = numberOfUses;
        this.isResume = isResume;
    }

    @Override
    public void run() {
        // The scene is fetched from the fragment only now.
        this.gameFragment.mScrambleScene.applyWatchToEarnBoost(this.boostIndex, this.numberOfUses, this.isResume);
    }
}
