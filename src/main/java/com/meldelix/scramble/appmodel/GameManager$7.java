package com.meldelix.scramble.appmodel;

class GameManager$7 implements Runnable {
    final GameManager this$0;

    GameManager$7(GameManager gameManager) {
        this.this$0 = gameManager;
    }

    @Override
    public void run() {
        // Clears mega freeze first so later ticks count down the main clock again instead of
        // mega-freeze time.
        this.this$0.mGameState.setMegaFreezeActive(false, 0);
        this.this$0.mGameState.incrementTimeRemaining();
        if (this.this$0.mGameManagerListener != null) {
            this.this$0.mGameManagerListener.endMegaFreeze();
        }
        if (this.this$0.isTournamentGame()) {
            this.this$0.sendTournamentAction();
        }
    }
}
