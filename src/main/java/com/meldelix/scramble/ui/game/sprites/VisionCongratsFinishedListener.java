/*
 * Wraps up the vision congrats animation. When its modifier finishes, the congrats sprite is
 * hidden first. The scene then animates the timer from startSeconds by addedSeconds, and
 * resumeTurn is handed to that same call.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ModifierListener;

import org.andengine.util.modifier.IModifier;

class VisionCongratsFinishedListener implements ModifierListener<ModifierTarget> {
   final ScrambleScene scene;
   final int addedSeconds;
   final int startSeconds;
   /**
    * This class never runs resumeTurn; it only forwards it to animateTimerIncrease.
    */
   final Runnable resumeTurn;

   VisionCongratsFinishedListener(ScrambleScene scene, int addedSeconds, int startSeconds, Runnable resumeTurn) {
      this.scene = scene;
      this.addedSeconds = addedSeconds;
      this.startSeconds = startSeconds;
      this.resumeTurn = resumeTurn;
   }

   /**
    * Start events are ignored; the sprite is shown elsewhere when the sequence starts.
    */
   @Override
   public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {}

   @Override
   public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {
      // Hides the congrats sprite, then starts the timer increase animation. resumeTurn is passed
      // on, not run here.
      this.scene.mVisionCongratsSprite.setVisible(false);
      this.scene.animateTimerIncrease(this.addedSeconds, this.startSeconds, this.resumeTurn);
   }
}
