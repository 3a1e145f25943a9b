/*
 * Ends a mega freeze: the game state drops it with zero time left and increments the time
 * remaining. Then the listener, if set, is told, and tournament games send a tournament action.
 */
package com.meldelix.scramble.appmodel;

class EndMegaFreezeRunnable implements Runnable {
    final GameManager gameManager;

    EndMegaFreezeRunnable(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void run() {
        this.gameManager.mGameState.setMegaFreezeActive(false, 0);
        this.gameManager.mGameState.incrementTimeRemaining();
        if (this.gameManager.mGameManagerListener != null) {
            this.gameManager.mGameManagerListener.endMegaFreeze();
        }
        if (this.gameManager.isTournamentGame()) {
            this.gameManager.sendTournamentAction();
        }
    }
}
