package com.meldelix.scramble.ui.game.sprites;

import java.util.List;

class ScrambleScene$20$1 implements Runnable {
    final List tileIndexesCopy;
    final ScrambleScene$20 parent;

    ScrambleScene$20$1(ScrambleScene$20 parent, List list) {
        this.parent = parent;
        this.tileIndexesCopy = list;
    }

    @Override
    public void run() {
        if (this.parent.scene.mListener != null) {
            // Gets the copy taken before clearSelection, so clearing the board can't empty it.
            this.parent.scene.mListener.onWordCompleted(this.tileIndexesCopy);
        }
    }
}
