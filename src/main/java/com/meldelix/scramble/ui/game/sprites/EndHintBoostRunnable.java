/*
 * Ends a hint boost. It can play the extinguish sound, clears the board's hint, ends the
 * background's mega-inspire effect and clears mHintActive.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

class EndHintBoostRunnable implements Runnable {
   final ScrambleScene scene;
   final boolean playExtinguishSound;

   EndHintBoostRunnable(ScrambleScene scene, boolean playExtinguishSound) {
      this.scene = scene;
      this.playExtinguishSound = playExtinguishSound;
   }

   @Override
   public void run() {
      if(this.playExtinguishSound) {
         ScrambleUtilityCenter.InGameSound.SoundSfxPowerupHintFlameExtinguish1.play();
      }

      this.scene.mPlayableBoardEntity.mScrambleBoard.clearHint(true);
      // The mega-inspire effect is ended even for a non-mega hint.
      this.scene.getScrambleBackground().endMegaInspire();
      this.scene.mHintActive = false;
   }
}
