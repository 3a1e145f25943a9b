package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ModifierListener;

import org.andengine.util.modifier.IModifier;

class VisionCongratsFinishedListener implements ModifierListener<ModifierTarget> {
   final ScrambleScene this$0;
   final int val$addedSeconds;
   final int val$startSeconds;
   final Runnable val$resumeTurn;

   VisionCongratsFinishedListener(ScrambleScene scene, int addedSeconds, int startSeconds, Runnable resumeTurn) {
      this.this$0 = scene;
      this.val$addedSeconds = addedSeconds;
      this.val$startSeconds = startSeconds;
      this.val$resumeTurn = resumeTurn;
   }

   @Override
   public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {}

   @Override
   public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {
      // Hides the congrats sprite, then starts the timer increase animation. resumeTurn is passed
      // on, not run here.
      this.this$0.mVisionCongratsSprite.setVisible(false);
      this.this$0.animateTimerIncrease(this.val$addedSeconds, this.val$startSeconds, this.val$resumeTurn);
   }
}
