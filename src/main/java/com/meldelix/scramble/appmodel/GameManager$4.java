package com.meldelix.scramble.appmodel;

class GameManager$4 implements Runnable {
    final GameManager this$0;
    final boolean val$force;
    final boolean val$timerBased;

    GameManager$4(GameManager gameManager, boolean z, boolean z2) {
        this.this$0 = gameManager;
        this.val$force = z;
        this.val$timerBased = z2;
    }

    /**
     * Holds force and timerBased from the moment of posting, so endCurrentTurn sees the requested
     * values.
     */
    @Override
    public void run() {
        this.this$0.endCurrentTurn(this.val$force, this.val$timerBased);
    }
}
