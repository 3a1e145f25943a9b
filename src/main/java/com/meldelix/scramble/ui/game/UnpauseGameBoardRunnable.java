package com.meldelix.scramble.ui.game;

/**
 * The unpause that resumeTurn left for when the scene has resumed.
 */
class UnpauseGameBoardRunnable implements Runnable {
    final GameFragment gameFragment;

    UnpauseGameBoardRunnable(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void run() {
        if (this.gameFragment.isPaused()) {
            this.gameFragment.unpauseGameBoard(true);
        }
    }
}
