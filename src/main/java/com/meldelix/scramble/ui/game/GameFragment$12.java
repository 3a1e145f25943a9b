package com.meldelix.scramble.ui.game;

/**
 * A Freeze boost waiting for the scene's background.
 */
class GameFragment$12 implements Runnable {
    final GameFragment this$0;
    final int boostIndex;
    final int numberOfUses;
    final boolean isResume;

    GameFragment$12(GameFragment gameFragment, int boostIndex, int numberOfUses, boolean isResume) {
        this.this$0 = gameFragment;
        this.boostIndex = boostIndex;
        this.numberOfUses = numberOfUses;
        this.isResume = isResume;
    }

    @Override
    public void run() {
        this.this$0.mScrambleScene.applyFreezeBoost(this.boostIndex, this.numberOfUses, this.isResume);
    }
}
