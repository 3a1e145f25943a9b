package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.EntityModifier;

class StartVisionCongratsRunnable implements Runnable {
   final ScrambleScene this$0;
   final EntityModifier val$sequence;

   StartVisionCongratsRunnable(ScrambleScene scene, EntityModifier sequence) {
      this.this$0 = scene;
      this.val$sequence = sequence;
   }

   @Override
   public void run() {
      ScrambleUtilityCenter.InGameSound.SoundSfxTimerReverse2.play();
      // The timer reverse sound plays and the congrats sequence starts together on the vision
      // sprite.
      this.this$0.mVisionCongratsSprite.registerEntityModifier(this.val$sequence);
   }
}
