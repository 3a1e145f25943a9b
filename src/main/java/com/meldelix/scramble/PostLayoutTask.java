package com.meldelix.scramble;

import com.meldelix.scramble.ui.game.ScrambleGameView;

/**
 * Lays the scene out on the view's surface once the scene is populated.
 */
public class PostLayoutTask implements Runnable {
    private final ScrambleGameView view;

    public PostLayoutTask(ScrambleGameView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ScrambleGameView.refreshScene(view);
    }
}
