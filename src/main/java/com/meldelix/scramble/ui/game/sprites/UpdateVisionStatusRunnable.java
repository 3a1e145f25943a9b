/*
 * Updates one boost's vision status with the number of unfound words and, when a word was newly
 * discovered, plays particles and a sound chosen by progress.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

class UpdateVisionStatusRunnable implements Runnable {
   final ScrambleScene scene;
   final int boostIndex;
   final int numWordsUnfound;
   final boolean newlyDiscovered;
   final int currentVisionWordCount;

   UpdateVisionStatusRunnable(ScrambleScene scene, int boostIndex, int numWordsUnfound, boolean newlyDiscovered, int currentVisionWordCount) {
      this.scene = scene;
      this.boostIndex = boostIndex;
      this.numWordsUnfound = numWordsUnfound;
      this.newlyDiscovered = newlyDiscovered;
      this.currentVisionWordCount = currentVisionWordCount;
   }

   @Override
   public void run() {
      this.scene.mPlayableBoardEntity.getScrambleBoostsEntity().updateVisionStatus(this.boostIndex, this.numWordsUnfound);
      // Without a new discovery only the status is updated; no particles or sound.
      if(this.newlyDiscovered) {
         this.scene.mPlayableBoardEntity.getScrambleBoostsEntity().animateStatusParticles(this.boostIndex, this.numWordsUnfound);
         // Zero unfound means every vision word is found, so SoundSfxPowerupVisionExtraTime4 plays
         // instead of a tally sound.
         if(this.numWordsUnfound == 0) {
            ScrambleUtilityCenter.InGameSound.SoundSfxPowerupVisionExtraTime4.play();
         } else {
            // Found is total minus unfound: 3 vision words with 1 unfound gives 2 and the second
            // tally sound. A found count outside 1 to 3 plays no sound.
            int foundCount = this.currentVisionWordCount - this.numWordsUnfound;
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
