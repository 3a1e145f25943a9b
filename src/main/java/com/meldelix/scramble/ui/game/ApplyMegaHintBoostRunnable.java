/*
 * Carries a hint word as a list of integers, with the boost index, use count and resume flag, into
 * applyHintBoost on the fragment's scene when run.
 */
package com.meldelix.scramble.ui.game;

import java.util.List;

/**
 * A Mega Inspire hint waiting for the scene's background.
 */
class ApplyMegaHintBoostRunnable implements Runnable {
    final GameFragment gameFragment;
    /**
     * The list is kept by reference, so changes made to it before run() reach the scene.
     */
    final List<Integer> hintWord;
    final int boostIndex;
    final int numberOfUses;
    final boolean isResume;

    ApplyMegaHintBoostRunnable(GameFragment gameFragment, List<Integer> hintWord, int boostIndex, int numberOfUses, boolean isResume) {
        this.gameFragment = gameFragment;
        this.hintWord = hintWord;
        this.boostIndex = boostIndex;
        this.numberOfUses = numberOfUses;
        this.isResume = isResume;
    }

    @Override
    public void run() {
        this.gameFragment.mScrambleScene.applyHintBoost(this.hintWord, this.boostIndex, this.numberOfUses, this.isResume, true);
    }
}
