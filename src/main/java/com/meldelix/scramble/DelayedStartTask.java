package com.meldelix.scramble;

import com.meldelix.scramble.ui.game.ScrambleGameFragment;

/**
 * After the round's ending animation: the round's results are shown.
 */
public class DelayedStartTask implements Runnable {
    private final ScrambleGameFragment fragment;

    public DelayedStartTask(ScrambleGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showResults();
    }
}
