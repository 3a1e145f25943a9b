/*
 * Carries out the watch-to-earn boost, which only spends the boost through the scene's applyBoost,
 * with sound unless noSounds is set; it adds no effects of its own.
 */
package com.meldelix.scramble.ui.game.sprites;

class ApplyWatchToEarnBoostRunnable implements Runnable {
    final int boostIndex;
    final ScrambleScene scene;
    final boolean noSounds;
    final int remainingUses;

    ApplyWatchToEarnBoostRunnable(ScrambleScene scrambleScene, int boostIndex, int remainingUses, boolean noSounds) {
        this.scene = scrambleScene;
        this.boostIndex = boostIndex;
        this.remainingUses = remainingUses;
        this.noSounds = noSounds;
    }

    @Override
    public void run() {
        this.scene.applyBoost(this.boostIndex, this.remainingUses, !this.noSounds);
    }
}
