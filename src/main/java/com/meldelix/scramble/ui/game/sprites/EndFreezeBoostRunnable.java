/*
 * Ends a regular freeze boost. It plays the end sound, stops the freeze music and switches off the
 * freeze visuals on the background, the steady particle system, the header and the board.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

class EndFreezeBoostRunnable implements Runnable {
   final ScrambleScene scene;

   EndFreezeBoostRunnable(ScrambleScene scene) {
      this.scene = scene;
   }

   @Override
   public void run() {
      // The end sound plays every time; nothing here checks a mute flag.
      ScrambleUtilityCenter.InGameSound.SoundSfxPowerupTimeEnd.play();
      this.scene.stopFreezeMusic();
      this.scene.getScrambleBackground().endFreeze();
      // Particles are disabled and the system hidden, instead of being reset as when a freeze
      // starts.
      this.scene.mFreezeSteadyParticleSystem.setParticlesEnabled(false);
      this.scene.mFreezeSteadyParticleSystem.setVisible(false);
      this.scene.mScrambleHeaderSprite.endFreezeBoost();
      this.scene.mPlayableBoardEntity.mScrambleBoard.endFreezeBoost();
      // The flag is cleared last, after all visuals are off.
      this.scene.mFreezeActive = false;
   }
}
