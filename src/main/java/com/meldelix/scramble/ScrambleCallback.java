/*
 * Ends the fragment's current game scramble; the game is read through a static accessor, and
 * nothing happens when the fragment has no game.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.ui.game.ScrambleGameFragment;

/**
 * Ends the current scramble once the board has turned.
 */
public class ScrambleCallback implements Runnable {
    private final ScrambleGameFragment fragment;

    public ScrambleCallback(ScrambleGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (ScrambleGameFragment.getGame(fragment) != null) {
            ScrambleGameFragment.getGame(fragment).endScramble();
        }
    }
}
