/*
 * When its modifier finishes, posts a vision-complete notice to the scene's listener on the
 * main-thread handler and sets the boosts entity's vision states to true.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ModifierListener;

import org.andengine.util.modifier.IModifier;

class VisionCompleteModifierListener implements ModifierListener<ModifierTarget> {
   final ScrambleScene scene;

   VisionCompleteModifierListener(ScrambleScene scene) {
      this.scene = scene;
   }

   @Override
   public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {}

   @Override
   public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {
      // The listener is called later through the handler and its null check is made then, so
      // setBoostVisionStates below runs before the listener hears of completion.
      this.scene.mMainThreadHandler.post(new Runnable() {
         @Override
         public void run() {
            if(scene.mListener != null) {
               scene.mListener.onVisionComplete();
            }

         }
      });
      this.scene.mPlayableBoardEntity.getScrambleBoostsEntity().setBoostVisionStates(true);
   }
}
