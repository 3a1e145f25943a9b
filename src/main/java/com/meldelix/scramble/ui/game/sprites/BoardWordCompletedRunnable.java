/*
 * Passes a completed word's tile indexes to the scene listener, if one is set. The list it holds
 * is the copy made in SceneBoardListener.onWordCompleted.
 */
package com.meldelix.scramble.ui.game.sprites;

import java.util.List;

class BoardWordCompletedRunnable implements Runnable {
    final List tileIndexesCopy;
    final SceneBoardListener parent;

    BoardWordCompletedRunnable(SceneBoardListener parent, List list) {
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
