package com.meldelix.scramble.appmodel;

class GameManager$6 implements Runnable {
    final GameManager this$0;

    GameManager$6(GameManager gameManager) {
        this.this$0 = gameManager;
    }

    @Override
    public void run() {
        // Clears freeze first so later ticks count down the main clock again instead of freeze
        // time.
        this.this$0.mGameState.setFreezeActive(false, 0);
        this.this$0.mGameState.incrementTimeRemaining();
        if (this.this$0.mGameManagerListener != null) {
            this.this$0.mGameManagerListener.endFreeze();
        }
        if (this.this$0.isTournamentGame()) {
            this.this$0.sendTournamentAction();
        }
    }
}
