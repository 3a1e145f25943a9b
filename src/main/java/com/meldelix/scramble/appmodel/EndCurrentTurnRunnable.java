package com.meldelix.scramble.appmodel;

class EndCurrentTurnRunnable implements Runnable {
    final GameManager gameManager;
    final boolean force;
    final boolean timerBased;

    EndCurrentTurnRunnable(GameManager gameManager, boolean z, boolean z2) {
        this.gameManager = gameManager;
        this.force = z;
        this.timerBased = z2;
    }

    /**
     * Holds force and timerBased from the moment of posting, so endCurrentTurn sees the requested
     * values.
     */
    @Override
    public void run() {
        this.gameManager.endCurrentTurn(this.force, this.timerBased);
    }
}
