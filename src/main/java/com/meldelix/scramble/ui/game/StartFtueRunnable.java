package com.meldelix.scramble.ui.game;

/**
 * The FTUE board is ready and the welcome is done: the coach's words start.
 */
class StartFtueRunnable implements Runnable {
    final GameFragment gameFragment;

    StartFtueRunnable(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void run() {
        this.gameFragment.startFtue();
    }
}
