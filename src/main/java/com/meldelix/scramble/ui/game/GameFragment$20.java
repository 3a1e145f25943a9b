package com.meldelix.scramble.ui.game;

/**
 * After the round's ending animation: the round details are shown.
 */
class GameFragment$20 implements Runnable {
    final GameFragment this$0;

    GameFragment$20(GameFragment gameFragment) {
        this.this$0 = gameFragment;
    }

    @Override
    public void run() {
        if (this.this$0.getFragmentListener() != null) {
            this.this$0.getFragmentListener().showRoundDetails();
        }
    }
}
