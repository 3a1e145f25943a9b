package com.meldelix.scramble.appmodel;

class GameManager$2 implements Runnable {
    final GameManager this$0;

    GameManager$2(GameManager gameManager) {
        this.this$0 = gameManager;
    }

    @Override
    public void run() {
        // The listener may be cleared before this runs, so it is rechecked here.
        if (this.this$0.mGameManagerListener != null) {
            this.this$0.mGameManagerListener.animateUnusedBoosts(this.this$0.getBoosts());
        }
    }
}
