/*
 * Starts a mega freeze boost on the scene: it spends the boost, starts the freeze sounds unless
 * they are muted, then turns on the mega-freeze visuals on the background, the particle system,
 * the header and the board. EndMegaFreezeBoostRunnable undoes the same steps.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

class ApplyMegaFreezeBoostRunnable implements Runnable {
    final int boostIndex;
    final ScrambleScene scene;
    final boolean noSounds;
    final int remainingUses;

    ApplyMegaFreezeBoostRunnable(ScrambleScene scrambleScene, int boostIndex, int remainingUses, boolean noSounds) {
        this.scene = scrambleScene;
        this.boostIndex = boostIndex;
        this.remainingUses = remainingUses;
        this.noSounds = noSounds;
    }

    @Override
    public void run() {
        this.scene.applyBoost(this.boostIndex, this.remainingUses, !this.noSounds);
        // Both sounds depend on noSounds; the visual steps below always run.
        if (!this.noSounds) {
            ScrambleUtilityCenter.InGameSound.SoundSfxPowerupTimeStart2.play();
            this.scene.applyMegaFreezeBoostSound();
        }
        this.scene.getScrambleBackground().applyMegaFreeze(true);
        // The particle system is reset before it emits, so particles left over from an earlier
        // freeze do not carry into this one.
        this.scene.mMegaFreezeParticleSystem.reset();
        this.scene.mMegaFreezeParticleSystem.setEmitting(true);
        this.scene.mMegaFreezeParticleSystem.setVisible(true);
        this.scene.mScrambleHeaderSprite.applyMegaFreezeBoost();
        this.scene.mPlayableBoardEntity.mScrambleBoard.applyMegaFreezeBoost();
        // The active flag is set only after every visual has been switched on.
        this.scene.mMegaFreezeActive = true;
    }
}
