package com.meldelix.scramble.appmodel;

class GameManager$5 implements Runnable {
    final GameManager this$0;
    final long val$timerDelay;

    GameManager$5(GameManager gameManager, long j) {
        this.this$0 = gameManager;
        this.val$timerDelay = j;
    }

    @Override
    public void run() {
        // If the scramble boost can no longer resume when this runs, the timer stays stopped and
        // unreported.
        if (this.this$0.mScrambleBoostCanResume) {
            this.this$0.mTimerValueAnimatingIncrease = false;
            this.this$0.startGameTimer(this.val$timerDelay);
            if (this.this$0.mGameManagerListener != null && this.this$0.mGameState != null) {
                this.this$0.mGameManagerListener.updateTimer(this.this$0.mPlayEndSound, this.this$0.mGameState.mTimeRemaining);
            }
        }
    }
}
