/*
 * Runs the jump animation of one boost slot on the scene's playable board, packaged as a Runnable
 * so a caller can schedule it.
 */
package com.meldelix.scramble.ui.game.sprites;

class AnimateBoostRunnable implements Runnable {
   final ScrambleScene scene;
   final int boostIndex;

   AnimateBoostRunnable(ScrambleScene scene, int boostIndex) {
      this.scene = scene;
      this.boostIndex = boostIndex;
   }

   @Override
   public void run() {
      this.scene.mPlayableBoardEntity.getScrambleBoostsEntity().animateBoostJump(this.boostIndex);
   }
}
