/*
 * Forwards a cancelled word to the scene listener; if the listener is null, nothing happens.
 */
package com.meldelix.scramble.ui.game.sprites;

class BoardWordCancelledRunnable implements Runnable {
    final SceneBoardListener parent;

    BoardWordCancelledRunnable(SceneBoardListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.scene.mListener != null) {
            this.parent.scene.mListener.onWordCancelled();
        }
    }
}
