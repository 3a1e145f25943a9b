/*
 * Turns on a freeze boost when run: applyBoost records the slot and its remaining uses, sounds
 * play unless silenced, then background, both freeze particle systems, header and board switch to
 * the frozen look, and mFreezeActive is set last.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

class ApplyFreezeBoostRunnable implements Runnable {
    final int boostIndex;
    final ScrambleScene scene;
    /**
     * True for a silent freeze; applyBoost then receives false for its sound argument.
     */
    final boolean noSounds;
    final int remainingUses;

    ApplyFreezeBoostRunnable(ScrambleScene scrambleScene, int boostIndex, int remainingUses, boolean noSounds) {
        this.scene = scrambleScene;
        this.boostIndex = boostIndex;
        this.remainingUses = remainingUses;
        this.noSounds = noSounds;
    }

    @Override
    public void run() {
        this.scene.applyBoost(this.boostIndex, this.remainingUses, !this.noSounds);
        if (!this.noSounds) {
            ScrambleUtilityCenter.InGameSound.SoundSfxPowerupTimeStart.play();
            this.scene.applyFreezeBoostSound();
        }
        this.scene.getScrambleBackground().applyFreeze(true);
        // The system and its timer reset together, so FreezeBurstStopTimerCallback stops emission
        // one timer period after this start.
        this.scene.mFreezeBurstParticleSystem.reset();
        this.scene.mFreezeBurstParticleSystemTimer1.reset();
        // Emission, updates and visibility are all switched on, so a burst system left stopped and
        // hidden by the last freeze starts again.
        this.scene.mFreezeBurstParticleSystem.setEmitting(true);
        this.scene.mFreezeBurstParticleSystem.setIgnoreUpdate(false);
        this.scene.mFreezeBurstParticleSystem.setVisible(true);
        // The steady system gets no setIgnoreUpdate call; it is only reset, set emitting and
        // shown.
        this.scene.mFreezeSteadyParticleSystem.reset();
        this.scene.mFreezeSteadyParticleSystem.setEmitting(true);
        this.scene.mFreezeSteadyParticleSystem.setVisible(true);
        this.scene.mScrambleHeaderSprite.applyFreezeBoost();
        this.scene.mPlayableBoardEntity.mScrambleBoard.applyFreezeBoost();
        this.scene.mFreezeActive = true;
    }
}
