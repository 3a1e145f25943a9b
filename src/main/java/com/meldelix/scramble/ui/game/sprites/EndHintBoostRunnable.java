package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

class EndHintBoostRunnable implements Runnable {
   final ScrambleScene this$0;
   final boolean val$playExtinguishSound;

   EndHintBoostRunnable(ScrambleScene scene, boolean playExtinguishSound) {
      this.this$0 = scene;
      this.val$playExtinguishSound = playExtinguishSound;
   }

   @Override
   public void run() {
      // Clears the hint and the mega inspire background, then drops mHintActive. The extinguish
      // sound is optional.
      if(this.val$playExtinguishSound) {
         ScrambleUtilityCenter.InGameSound.SoundSfxPowerupHintFlameExtinguish1.play();
      }

      this.this$0.mPlayableBoardEntity.mScrambleBoard.clearHint(true);
      this.this$0.getScrambleBackground().endMegaInspire();
      this.this$0.mHintActive = false;
   }
}
