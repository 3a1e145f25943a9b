/*
 * A parallel modifier that stops advancing while the scene reports the game board as paused, so
 * the effects it runs freeze along with the board.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.ParallelModifier;

class PausableParallelModifier extends ParallelModifier {
   final ScrambleScene scene;

   PausableParallelModifier(ScrambleScene scene, EntityModifier... modifiers) {
      super(modifiers);
      this.scene = scene;
   }

   // Time does not advance while the game board is paused.
   @Override
   public float onUpdate(float secondsElapsed, ModifierTarget item) {
      // Returning 0 means no seconds are used up, so the time left is the same after a pause as
      // before it.
      return !this.scene.isGameBoardPaused()?super.onUpdate(secondsElapsed, item):0.0F;
   }
}
