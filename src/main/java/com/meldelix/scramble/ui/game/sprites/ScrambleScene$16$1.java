package com.meldelix.scramble.ui.game.sprites;

class ScrambleScene$16$1 implements Runnable {
    final ScrambleScene$16 parent;

    ScrambleScene$16$1(ScrambleScene$16 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Checked at run time, since the listener may be gone after posting.
        if (this.parent.scene.mListener != null) {
            this.parent.scene.mListener.onPauseButtonClicked();
        }
    }
}
