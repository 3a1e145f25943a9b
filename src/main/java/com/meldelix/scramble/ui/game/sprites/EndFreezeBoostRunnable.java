package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

class EndFreezeBoostRunnable implements Runnable {
   final ScrambleScene this$0;

   EndFreezeBoostRunnable(ScrambleScene scene) {
      this.this$0 = scene;
   }

   @Override
   public void run() {
      // Ends the freeze boost across sound, music, background, particles, header and board.
      // mFreezeActive is cleared only after all of that.
      ScrambleUtilityCenter.InGameSound.SoundSfxPowerupTimeEnd.play();
      this.this$0.stopFreezeMusic();
      this.this$0.getScrambleBackground().endFreeze();
      this.this$0.mFreezeSteadyParticleSystem.setParticlesEnabled(false);
      this.this$0.mFreezeSteadyParticleSystem.setVisible(false);
      this.this$0.mScrambleHeaderSprite.endFreezeBoost();
      this.this$0.mPlayableBoardEntity.mScrambleBoard.endFreezeBoost();
      this.this$0.mFreezeActive = false;
   }
}
