/*
 * Forwards the board's paused-ready event to the scene listener; if no listener is set, nothing
 * happens.
 */
package com.meldelix.scramble.ui.game.sprites;

class BoardReadyPausedRunnable implements Runnable {
    final SceneBoardListener parent;

    BoardReadyPausedRunnable(SceneBoardListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.scene.mListener != null) {
            this.parent.scene.mListener.onGameBoardReadyPaused();
        }
    }
}
