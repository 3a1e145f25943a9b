/*
 * For a first-time-user game with a listener set, hands the listener the timer ticks since the
 * last word and the time remaining for its FTUE check.
 */
package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFGame;

class FtueCheckRunnable implements Runnable {
    final GameManager gameManager;
    final WFGame game;

    FtueCheckRunnable(GameManager gameManager, WFGame game) {
        this.gameManager = gameManager;
        this.game = game;
    }

    @Override
    public void run() {
        if (this.gameManager.mGameManagerListener != null && this.game.isFtueGame()) {
            this.gameManager.mGameManagerListener.checkAndDoFTUEThings(this.gameManager.mTimeSinceLastWord, this.gameManager.mGameState.mTimeRemaining);
        }
    }
}
