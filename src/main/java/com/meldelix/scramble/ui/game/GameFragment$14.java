package com.meldelix.scramble.ui.game;

import java.util.List;

/**
 * A Mega Inspire hint waiting for the scene's background.
 */
class GameFragment$14 implements Runnable {
    final GameFragment this$0;
    final List<Integer> hintWord;
    final int boostIndex;
    final int numberOfUses;
    final boolean isResume;

    GameFragment$14(GameFragment gameFragment, List<Integer> hintWord, int boostIndex, int numberOfUses, boolean isResume) {
        this.this$0 = gameFragment;
        this.hintWord = hintWord;
        this.boostIndex = boostIndex;
        this.numberOfUses = numberOfUses;
        this.isResume = isResume;
    }

    @Override
    public void run() {
        this.this$0.mScrambleScene.applyHintBoost(this.hintWord, this.boostIndex, this.numberOfUses, this.isResume, true);
    }
}
