package com.meldelix.scramble;

import com.meldelix.scramble.ui.game.ScrambleGameView;

import org.andengine.engine.Engine;

/**
 * The engine of a ScrambleGameView: its first frame with a scene tells the game that the view is
 * ready, and the first frame after each start runs the game's pending task.
 */
public class RendererStarter extends Engine {
    private final ScrambleGameView view;

    public RendererStarter(ScrambleGameView view, EngineOptions options) {
        super(options);
        this.view = view;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        if (ScrambleGameView.getScene(view) == null) {
            return;
        }
        if (ScrambleGameView.incrementFrameCount(view) == 0) {
            view.getGameSource().refreshBoosts();
        }
        if (!ScrambleGameView.getRestartFlag(view)) {
            ScrambleGameView.setRestartFlag(view, true);
            view.getGameSource().runPendingTask();
        }
    }

    @Override
    public void stop() {
        super.stop();
        ScrambleGameView.setRestartFlag(view, false);
    }
}
