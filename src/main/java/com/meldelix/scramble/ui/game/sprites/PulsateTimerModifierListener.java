/*
 * Pulses the header timer once whenever an attached modifier finishes. Starting a modifier does
 * nothing, and the scene is held only to reach its header sprite.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ModifierListener;

import org.andengine.util.modifier.IModifier;

class PulsateTimerModifierListener implements ModifierListener<ModifierTarget> {
   final ScrambleScene scene;

   PulsateTimerModifierListener(ScrambleScene scene) {
      this.scene = scene;
   }

   /**
    * Start events are ignored; only completion triggers the pulse.
    */
   @Override
   public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {}

   @Override
   public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {
      // The header timer starts pulsing only after the attached modifier has completed.
      this.scene.mScrambleHeaderSprite.pulsateTimer(1);
   }
}
