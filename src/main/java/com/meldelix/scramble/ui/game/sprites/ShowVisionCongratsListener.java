/*
 * Modifier listener that makes the scene's vision congrats sprite visible when the modifier
 * starts; finishing does nothing.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ModifierListener;

import org.andengine.util.modifier.IModifier;

class ShowVisionCongratsListener implements ModifierListener<ModifierTarget> {
   final ScrambleScene scene;

   ShowVisionCongratsListener(ScrambleScene scene) {
      this.scene = scene;
   }

   @Override
   public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {
      // The sprite becomes visible only once the modifier starts, not when the listener is created
      // or the modifier registered.
      this.scene.mVisionCongratsSprite.setVisible(true);
   }

   @Override
   public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {}
}
