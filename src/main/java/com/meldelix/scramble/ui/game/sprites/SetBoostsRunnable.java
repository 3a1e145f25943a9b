package com.meldelix.scramble.ui.game.sprites;

import java.util.List;

class SetBoostsRunnable implements Runnable {
   final ScrambleScene this$0;
   final List val$boosts;

   SetBoostsRunnable(ScrambleScene scene, List boosts) {
      this.this$0 = scene;
      this.val$boosts = boosts;
   }

   @Override
   public void run() {
      // Sets the boosts entity from the captured boost list and passes the scene along with it.
      this.this$0.mPlayableBoardEntity.getScrambleBoostsEntity().setBoosts(this.this$0, this.val$boosts);
   }
}
