package com.meldelix.scramble.ui.game.sprites;

class ScrambleScene$10$1 implements Runnable {
    final ScrambleScene$10 parent;

    ScrambleScene$10$1(ScrambleScene$10 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Advances the index by one so the next message in the sequence is shown.
        this.parent.scene.displayRoundStartMessageSequentially(this.parent.boardCenterX, this.parent.boardCenterY, this.parent.index + 1);
    }
}
