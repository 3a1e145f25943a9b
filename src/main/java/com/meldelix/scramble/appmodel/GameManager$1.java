package com.meldelix.scramble.appmodel;

import com.meldelix.scramble.datamodel.WFGame;

class GameManager$1 implements Runnable {
    final GameManager this$0;
    final WFGame val$game;

    GameManager$1(GameManager gameManager, WFGame wFGame) {
        this.this$0 = gameManager;
        this.val$game = wFGame;
    }

    @Override
    public void run() {
        // Only FTUE games take this path; the listener is rechecked because it may be cleared
        // before this runs.
        if (this.this$0.mGameManagerListener != null && this.val$game.isFtueGame()) {
            this.this$0.mGameManagerListener.checkAndDoFTUEThings(this.this$0.mTimeSinceLastWord, this.this$0.mGameState.mTimeRemaining);
        }
    }
}
