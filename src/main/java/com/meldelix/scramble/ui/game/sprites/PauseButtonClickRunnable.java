/*
 * Forwards a pause button click to the scene listener; if there is none, nothing happens.
 */
package com.meldelix.scramble.ui.game.sprites;

class PauseButtonClickRunnable implements Runnable {
    final SceneHeaderListener parent;

    PauseButtonClickRunnable(SceneHeaderListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.scene.mListener != null) {
            this.parent.scene.mListener.onPauseButtonClicked();
        }
    }
}
