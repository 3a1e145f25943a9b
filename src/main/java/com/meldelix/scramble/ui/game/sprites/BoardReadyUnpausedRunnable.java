/*
 * Forwards the board's unpaused-ready event to the scene listener; if the listener is null,
 * nothing happens.
 */
package com.meldelix.scramble.ui.game.sprites;

class BoardReadyUnpausedRunnable implements Runnable {
    final SceneBoardListener parent;

    BoardReadyUnpausedRunnable(SceneBoardListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.scene.mListener != null) {
            this.parent.scene.mListener.onGameBoardReadyUnpaused();
        }
    }
}
