/*
 * Ends a freeze: the game state drops it with zero freeze time left and increments the time
 * remaining. Then the listener, if set, is told, and tournament games send a tournament action.
 */
package com.meldelix.scramble.appmodel;

class EndFreezeRunnable implements Runnable {
    final GameManager gameManager;

    EndFreezeRunnable(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @Override
    public void run() {
        this.gameManager.mGameState.setFreezeActive(false, 0);
        this.gameManager.mGameState.incrementTimeRemaining();
        if (this.gameManager.mGameManagerListener != null) {
            this.gameManager.mGameManagerListener.endFreeze();
        }
        if (this.gameManager.isTournamentGame()) {
            this.gameManager.sendTournamentAction();
        }
    }
}
