/*
 * Forwards the board's ready-to-start-turn event to the scene listener, but only while
 * mIsGameBeingResumed is true and a listener is set; otherwise it is dropped.
 */
package com.meldelix.scramble.ui.game.sprites;

class BoardReadyToStartTurnRunnable implements Runnable {
    final SceneBoardListener parent;

    BoardReadyToStartTurnRunnable(SceneBoardListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.scene.mIsGameBeingResumed && this.parent.scene.mListener != null) {
            this.parent.scene.mListener.onGameBoardReadyToStartTurn();
        }
    }
}
