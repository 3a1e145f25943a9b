package com.meldelix.scramble.ui.game;

/**
 * The FTUE board is ready and the welcome is done: the coach's words start.
 */
class GameFragment$18 implements Runnable {
    final GameFragment this$0;

    GameFragment$18(GameFragment gameFragment) {
        this.this$0 = gameFragment;
    }

    @Override
    public void run() {
        this.this$0.startFtue();
    }
}
