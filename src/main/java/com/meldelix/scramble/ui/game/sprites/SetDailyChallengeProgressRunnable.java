/*
 * Applies a daily challenge progress value to the scene's board entity when run. The value is
 * captured at construction and passed on unchanged.
 */
package com.meldelix.scramble.ui.game.sprites;

class SetDailyChallengeProgressRunnable implements Runnable {
    final ScrambleScene scene;
    /**
     * Fixed at construction, so a different value needs a new runnable.
     */
    final int progress;

    SetDailyChallengeProgressRunnable(ScrambleScene scrambleScene, int progress) {
        this.scene = scrambleScene;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Forwards daily challenge progress to the board entity unchanged.
        this.scene.mPlayableBoardEntity.setDailyChallengeProgress(this.progress);
    }
}
