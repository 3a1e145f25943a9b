/*
 * Runnable telling the scene's listener that the board can start a turn.
 */
package com.meldelix.scramble.ui.game.sprites;

class ReadyToStartTurnRunnable implements Runnable {
    final ScrambleScene scene;
    ReadyToStartTurnRunnable(final ScrambleScene argScene) {
        this.scene = argScene;
    }

    @Override
    public void run() {
        // Skipped when no listener is attached.
        if (scene.mListener != null) {
            scene.mListener.onGameBoardReadyToStartTurn();
        }
    }
}
