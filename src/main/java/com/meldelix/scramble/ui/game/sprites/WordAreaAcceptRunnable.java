/*
 * Passes the copied tile indexes of an accepted word to the scene's listener when run, if a
 * listener is set at that time.
 */
package com.meldelix.scramble.ui.game.sprites;

import java.util.List;

class WordAreaAcceptRunnable implements Runnable {
    final List tileIndexesCopy;
    final SceneWordAreaListener parent;

    WordAreaAcceptRunnable(SceneWordAreaListener parent, List list) {
        this.parent = parent;
        this.tileIndexesCopy = list;
    }

    @Override
    public void run() {
        if (this.parent.scene.mListener != null) {
            this.parent.scene.mListener.onWordCompleted(this.tileIndexesCopy);
        }
    }
}
