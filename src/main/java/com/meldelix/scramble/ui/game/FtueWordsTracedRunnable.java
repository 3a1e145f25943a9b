package com.meldelix.scramble.ui.game;

/**
 * Runs when the player has traced the coach's words: the round's clock starts.
 */
class FtueWordsTracedRunnable implements Runnable {
    final GameFragment gameFragment;

    FtueWordsTracedRunnable(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void run() {
        this.gameFragment.resumeTurn(false);
    }
}
