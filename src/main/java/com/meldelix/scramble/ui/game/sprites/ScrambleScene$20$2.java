package com.meldelix.scramble.ui.game.sprites;

class ScrambleScene$20$2 implements Runnable {
    final ScrambleScene$20 parent;

    ScrambleScene$20$2(ScrambleScene$20 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.scene.mListener != null) {
            // With no listener at run time, the cancel is dropped.
            this.parent.scene.mListener.onWordCancelled();
        }
    }
}
