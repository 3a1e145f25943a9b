/*
 * Ends a mega freeze boost, mirroring ApplyMegaFreezeBoostRunnable: end sound, stop the
 * mega-freeze music, then switch off the background, particle, header and board effects.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

class EndMegaFreezeBoostRunnable implements Runnable {
   final ScrambleScene scene;

   EndMegaFreezeBoostRunnable(ScrambleScene scene) {
      this.scene = scene;
   }

   @Override
   public void run() {
      // The end sound always plays here, even though the start sounds depend on noSounds.
      ScrambleUtilityCenter.InGameSound.SoundSfxPowerupTimeEnd.play();
      this.scene.stopMegaFreezeMusic();
      this.scene.getScrambleBackground().endMegaFreeze();
      this.scene.mMegaFreezeParticleSystem.setParticlesEnabled(false);
      this.scene.mMegaFreezeParticleSystem.setVisible(false);
      this.scene.mScrambleHeaderSprite.endMegaFreezeBoost();
      this.scene.mPlayableBoardEntity.mScrambleBoard.endMegaFreezeBoost();
      this.scene.mMegaFreezeActive = false;
   }
}
