package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

class EndMegaFreezeBoostRunnable implements Runnable {
   final ScrambleScene this$0;

   EndMegaFreezeBoostRunnable(ScrambleScene scene) {
      this.this$0 = scene;
   }

   @Override
   public void run() {
      // Mega freeze version of the freeze teardown. mMegaFreezeActive stays true until every sound
      // and visual has been ended.
      ScrambleUtilityCenter.InGameSound.SoundSfxPowerupTimeEnd.play();
      this.this$0.stopMegaFreezeMusic();
      this.this$0.getScrambleBackground().endMegaFreeze();
      this.this$0.mMegaFreezeParticleSystem.setParticlesEnabled(false);
      this.this$0.mMegaFreezeParticleSystem.setVisible(false);
      this.this$0.mScrambleHeaderSprite.endMegaFreezeBoost();
      this.this$0.mPlayableBoardEntity.mScrambleBoard.endMegaFreezeBoost();
      this.this$0.mMegaFreezeActive = false;
   }
}
