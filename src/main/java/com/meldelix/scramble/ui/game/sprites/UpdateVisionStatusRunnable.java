package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

/**
 * Refreshes the vision status of one boost slot. Particles and sounds play only for newly
 * discovered words.
 */
class UpdateVisionStatusRunnable implements Runnable {
   final ScrambleScene this$0;
   final int val$boostIndex;
   final int val$numWordsUnfound;
   final boolean val$newlyDiscovered;
   final int val$currentVisionWordCount;

   UpdateVisionStatusRunnable(ScrambleScene scene, int boostIndex, int numWordsUnfound, boolean newlyDiscovered, int currentVisionWordCount) {
      this.this$0 = scene;
      this.val$boostIndex = boostIndex;
      this.val$numWordsUnfound = numWordsUnfound;
      this.val$newlyDiscovered = newlyDiscovered;
      this.val$currentVisionWordCount = currentVisionWordCount;
   }

   @Override
   public void run() {
      this.this$0.mPlayableBoardEntity.getScrambleBoostsEntity().updateVisionStatus(this.val$boostIndex, this.val$numWordsUnfound);
      if(this.val$newlyDiscovered) {
         this.this$0.mPlayableBoardEntity.getScrambleBoostsEntity().animateStatusParticles(this.val$boostIndex, this.val$numWordsUnfound);
         // No unfound words left means the extra-time sound plays instead of a tally.
         if(this.val$numWordsUnfound == 0) {
            ScrambleUtilityCenter.InGameSound.SoundSfxPowerupVisionExtraTime4.play();
         } else {
            // Words found so far. For example, 5 vision words with 3 unfound gives 2, which plays
            // the second tally sound. Counts above 3 play nothing.
            int foundCount = this.val$currentVisionWordCount - this.val$numWordsUnfound;
            if(foundCount == 1) {
               ScrambleUtilityCenter.InGameSound.SoundSfxPowerupVisionTally1.play();
            } else if(foundCount == 2) {
               ScrambleUtilityCenter.InGameSound.SoundSfxPowerupVisionTally2.play();
            } else if(foundCount == 3) {
               ScrambleUtilityCenter.InGameSound.SoundSfxPowerupVisionTally3.play();
            }
         }
      }

   }
}
