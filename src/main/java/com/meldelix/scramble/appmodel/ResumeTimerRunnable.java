/*
 * When run, restarts a game manager's timer with the stored delay, but only while the manager's
 * scramble-boost resume flag is set.
 */
package com.meldelix.scramble.appmodel;

class ResumeTimerRunnable implements Runnable {
    final GameManager gameManager;
    final long timerDelay;

    ResumeTimerRunnable(GameManager gameManager, long timerDelay) {
        this.gameManager = gameManager;
        this.timerDelay = timerDelay;
    }

    @Override
    public void run() {
        if (this.gameManager.mScrambleBoostCanResume) {
            // The increase-animation flag is cleared before the restart. The listener then gets
            // the end-sound flag and the remaining time, and is skipped when the listener or the
            // game state is null.
            this.gameManager.mTimerValueAnimatingIncrease = false;
            this.gameManager.startGameTimer(this.timerDelay);
            if (this.gameManager.mGameManagerListener != null && this.gameManager.mGameState != null) {
                this.gameManager.mGameManagerListener.updateTimer(this.gameManager.mPlayEndSound, this.gameManager.mGameState.mTimeRemaining);
            }
        }
    }
}
