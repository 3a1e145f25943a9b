/*
 * Captures one Vision boost use, with its unfound words, word count and frozen-at time, and
 * replays it into applyVisionBoost on the fragment's scene when run.
 */
package com.meldelix.scramble.ui.game;

import java.util.List;

/**
 * A Vision boost waiting for the scene's background.
 */
class ApplyVisionBoostRunnable implements Runnable {
    final GameFragment gameFragment;
    final int boostIndex;
    final int numberOfUses;
    /**
     * Kept by reference, not copied, so the scene sees the list as it stands when run() executes.
     */
    final List<String> unfoundWords;
    final int wordCount;
    final boolean isResume;
    final boolean isNew;
    final float visionFrozenAtTime;

    ApplyVisionBoostRunnable(GameFragment gameFragment, int boostIndex, int numberOfUses, List<String> unfoundWords,
                    int wordCount, boolean isResume, boolean isNew, float visionFrozenAtTime) {
        this.gameFragment = gameFragment;
        this.boostIndex = boostIndex;
        this.numberOfUses = numberOfUses;
        this.unfoundWords = unfoundWords;
        this.wordCount = wordCount;
        this.isResume = isResume;
        this.isNew = isNew;
        this.visionFrozenAtTime = visionFrozenAtTime;
    }

    @Override
    public void run() {
        // The two fonts are not captured; they are taken from the fragment's scene resources at
        // run time, along with the scene itself.
        this.gameFragment.mScrambleScene.applyVisionBoost(this.boostIndex,
                this.numberOfUses,
                this.unfoundWords,
                this.wordCount,
                this.gameFragment.mScrambleSceneResources.mVisionFont,
                this.gameFragment.mScrambleSceneResources.mVisionNumberFont,
                this.isResume,
                this.isNew,
                this.visionFrozenAtTime);
    }
}
