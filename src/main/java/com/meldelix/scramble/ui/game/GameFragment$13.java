package com.meldelix.scramble.ui.game;

/**
 * A Mega Freeze boost waiting for the scene's background.
 */
class GameFragment$13 implements Runnable {
    final GameFragment this$0;
    final int boostIndex;
    final int numberOfUses;
    final boolean isResume;

    GameFragment$13(GameFragment gameFragment, int boostIndex, int numberOfUses, boolean isResume) {
        this.this$0 = gameFragment;
        this.boostIndex = boostIndex;
        this.numberOfUses = numberOfUses;
        this.isResume = isResume;
    }

    @Override
    public void run() {
        this.this$0.mScrambleScene.applyMegaFreezeBoost(this.boostIndex, this.numberOfUses, this.isResume);
    }
}
