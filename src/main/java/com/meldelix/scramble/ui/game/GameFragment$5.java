package com.meldelix.scramble.ui.game;

/**
 * Runs when the player has traced the coach's words: the round's clock starts.
 */
class GameFragment$5 implements Runnable {
    final GameFragment this$0;

    GameFragment$5(GameFragment gameFragment) {
        this.this$0 = gameFragment;
    }

    @Override
    public void run() {
        this.this$0.resumeTurn(false);
    }
}
