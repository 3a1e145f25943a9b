package com.meldelix.scramble.ui.game.sprites;

class ScrambleScene$17$4 implements Runnable {
    final ScrambleScene$17 parent;

    ScrambleScene$17$4(ScrambleScene$17 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // With no listener at run time, the unpaused event is dropped.
        if (this.parent.scene.mListener != null) {
            this.parent.scene.mListener.onGameBoardReadyUnpaused();
        }
    }
}
