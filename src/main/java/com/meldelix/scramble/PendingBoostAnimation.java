/*
 * Carries a Freeze boost's slot index, level and initialize flag until it runs, then applies the
 * boost to the view's scene.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.ui.game.ScrambleGameView;

/**
 * A Freeze boost waiting for the scene's background.
 */
public class PendingBoostAnimation implements Runnable {
    private final ScrambleGameView view;
    private final int index;
    private final int level;
    private final boolean initialize;

    public PendingBoostAnimation(ScrambleGameView view, int index, int level, boolean initialize) {
        this.view = view;
        this.index = index;
        this.level = level;
        this.initialize = initialize;
    }

    @Override
    public void run() {
        // The scene is fetched when the task runs, not when it is built.
        ScrambleGameView.getScene(view).applyFreezeBoost(index, level, initialize);
    }
}
