package com.meldelix.scramble.ui.game.sprites;

class ScrambleScene$17$3 implements Runnable {
    final ScrambleScene$17 parent;

    ScrambleScene$17$3(ScrambleScene$17 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Forwarded only while the game is being resumed; otherwise the event is ignored.
        if (this.parent.scene.mIsGameBeingResumed && this.parent.scene.mListener != null) {
            this.parent.scene.mListener.onGameBoardReadyToStartTurn();
        }
    }
}
