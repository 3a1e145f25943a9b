/*
 * Runnable that plays a timer sound and then starts the given modifier sequence on the scene's
 * vision congrats sprite.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.EntityModifier;

class StartVisionCongratsRunnable implements Runnable {
   final ScrambleScene scene;
   /**
    * The sequence is built by the caller and registered as is when run.
    */
   final EntityModifier sequence;

   StartVisionCongratsRunnable(ScrambleScene scene, EntityModifier sequence) {
      this.scene = scene;
      this.sequence = sequence;
   }

   @Override
   public void run() {
      ScrambleUtilityCenter.InGameSound.SoundSfxTimerReverse2.play();
      this.scene.mVisionCongratsSprite.registerEntityModifier(this.sequence);
   }
}
