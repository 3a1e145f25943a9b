package com.meldelix.scramble.ui.game;

/**
 * The unpause that resumeTurn left for when the scene has resumed.
 */
class GameFragment$19 implements Runnable {
    final GameFragment this$0;

    GameFragment$19(GameFragment gameFragment) {
        this.this$0 = gameFragment;
    }

    @Override
    public void run() {
        if (this.this$0.isPaused()) {
            this.this$0.unpauseGameBoard(true);
        }
    }
}
