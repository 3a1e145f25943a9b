/*
 * Tells the scene listener that the ending animation has finished, passing along whether the
 * vision ending applies. If there is no listener, nothing happens.
 */
package com.meldelix.scramble.ui.game.sprites;

class RoundEndingCompleteRunnable implements Runnable {
    final ScrambleScene scene;
    final boolean showVisionGameEnding;

    RoundEndingCompleteRunnable(ScrambleScene scrambleScene, boolean showVisionGameEnding) {
        this.scene = scrambleScene;
        this.showVisionGameEnding = showVisionGameEnding;
    }

    @Override
    public void run() {
        if (this.scene.mListener != null) {
            this.scene.mListener.onGameBoardFinishedEndingAnimation(this.showVisionGameEnding);
        }
    }
}
