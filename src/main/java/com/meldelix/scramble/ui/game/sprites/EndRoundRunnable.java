/*
 * Ends the round. It shows the end message when asked, disables every boost, then runs the board's
 * end-of-round animations using the scene height passed in.
 */
package com.meldelix.scramble.ui.game.sprites;

class EndRoundRunnable implements Runnable {
    final ScrambleScene scene;
    final boolean showRoundEndMessage;
    final float sceneHeight;

    EndRoundRunnable(ScrambleScene scrambleScene, boolean showRoundEndMessage, float sceneHeight) {
        this.scene = scrambleScene;
        this.showRoundEndMessage = showRoundEndMessage;
        this.sceneHeight = sceneHeight;
    }

    @Override
    public void run() {
        if (this.showRoundEndMessage) {
            this.scene.displayRoundEndMessage();
        }
        // Boosts are disabled before the animations start, so none can be used while the board is
        // leaving.
        this.scene.mPlayableBoardEntity.getScrambleBoostsEntity().disableAllBoosts();
        this.scene.mPlayableBoardEntity.mScrambleBoard.runEndRoundAnimations(this.sceneHeight);
    }
}
