package com.meldelix.scramble.ui.game;

import java.util.List;

/**
 * A Vision boost waiting for the scene's background.
 */
class GameFragment$15 implements Runnable {
    final GameFragment this$0;
    final int boostIndex;
    final int numberOfUses;
    final List<String> unfoundWords;
    final int wordCount;
    final boolean isResume;
    final boolean isNew;
    final float visionFrozenAtTime;

    GameFragment$15(GameFragment gameFragment, int boostIndex, int numberOfUses, List<String> unfoundWords,
                    int wordCount, boolean isResume, boolean isNew, float visionFrozenAtTime) {
        this.this$0 = gameFragment;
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
        this.this$0.mScrambleScene.applyVisionBoost(this.boostIndex,
                this.numberOfUses,
                this.unfoundWords,
                this.wordCount,
                this.this$0.mScrambleSceneResources.mVisionFont,
                this.this$0.mScrambleSceneResources.mVisionNumberFont,
                this.isResume,
                this.isNew,
                this.visionFrozenAtTime);
    }
}
