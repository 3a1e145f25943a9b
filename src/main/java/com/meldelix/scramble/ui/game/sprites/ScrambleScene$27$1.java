package com.meldelix.scramble.ui.game.sprites;

class ScrambleScene$27$1 implements Runnable {
    final ScrambleScene$27 parent;

    ScrambleScene$27$1(ScrambleScene$27 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The unfound-word count is read when this runs, not when it was posted.
        this.parent.scene.applyVisionStatus(this.parent.boostIndex, this.parent.visionUnfoundWords.size(), this.parent.currentVisionWordCount);
    }
}
