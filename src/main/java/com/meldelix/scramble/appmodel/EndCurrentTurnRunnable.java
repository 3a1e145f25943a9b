/*
 * Carries the force and timerBased flags into a later GameManager.endCurrentTurn call. The timer's
 * timeout path asks for force false and timerBased true.
 */
package com.meldelix.scramble.appmodel;

class EndCurrentTurnRunnable implements Runnable {
    final GameManager gameManager;
    final boolean force;
    final boolean timerBased;

    EndCurrentTurnRunnable(GameManager gameManager, boolean force, boolean timerBased) {
        this.gameManager = gameManager;
        this.force = force;
        this.timerBased = timerBased;
    }

    @Override
    public void run() {
        this.gameManager.endCurrentTurn(this.force, this.timerBased);
    }
}
