package com.meldelix.scramble.ui.game;

/**
 * After the round's ending animation: the round details are shown.
 */
class ShowRoundDetailsRunnable implements Runnable {
    final GameFragment gameFragment;

    ShowRoundDetailsRunnable(GameFragment gameFragment) {
        this.gameFragment = gameFragment;
    }

    @Override
    public void run() {
        if (this.gameFragment.getFragmentListener() != null) {
            this.gameFragment.getFragmentListener().showRoundDetails();
        }
    }
}
