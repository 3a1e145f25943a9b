/*
 * Removes the boost at the given index from the board's boost bar.
 */
package com.meldelix.scramble.ui.game.sprites;

class RemoveBoostRunnable implements Runnable {
   final ScrambleScene scene;
   final int boostIndex;

   RemoveBoostRunnable(ScrambleScene scene, int boostIndex) {
      this.scene = scene;
      this.boostIndex = boostIndex;
   }

   @Override
   public void run() {
      this.scene.mPlayableBoardEntity.getScrambleBoostsEntity().removeBoost(this.boostIndex);
   }
}
