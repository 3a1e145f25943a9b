/*
 * Runnable that hands a boost list, together with the scene, to the board's boosts entity so the
 * update can be posted and run later.
 */
package com.meldelix.scramble.ui.game.sprites;

import java.util.List;

class SetBoostsRunnable implements Runnable {
   final ScrambleScene scene;
   final List boosts;

   SetBoostsRunnable(ScrambleScene scene, List boosts) {
      this.scene = scene;
      this.boosts = boosts;
   }

   @Override
   public void run() {
      this.scene.mPlayableBoardEntity.getScrambleBoostsEntity().setBoosts(this.scene, this.boosts);
   }
}
