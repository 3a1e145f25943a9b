/*
 * Tells the scene's listener that the word was cancelled, if a listener is set when the runnable
 * runs.
 */
package com.meldelix.scramble.ui.game.sprites;

class WordAreaCancelRunnable implements Runnable {
    final SceneWordAreaListener parent;

    WordAreaCancelRunnable(SceneWordAreaListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.scene.mListener != null) {
            this.parent.scene.mListener.onWordCancelled();
        }
    }
}
