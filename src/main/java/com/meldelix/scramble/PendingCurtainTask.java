package com.meldelix.scramble;

import com.meldelix.scramble.ui.game.ScrambleGameFragment;
import com.meldelix.scramble.ui.game.ScrambleGameView;

/**
 * The unpause that a resume left for when the scene has resumed.
 */
public class PendingCurtainTask implements Runnable {
    private final ScrambleGameFragment fragment;

    public PendingCurtainTask(ScrambleGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ScrambleGameView view = (ScrambleGameView) fragment.getView();
        if (view != null && view.isPaused()) {
            view.startScene();
        }
    }
}
