package com.meldelix.scramble.ui.game.sprites;

class RemoveBoostRunnable implements Runnable {
   final ScrambleScene this$0;
   final int val$boostIndex;

   RemoveBoostRunnable(ScrambleScene scene, int boostIndex) {
      this.this$0 = scene;
      this.val$boostIndex = boostIndex;
   }

   @Override
   public void run() {
      // Removes the boost at the slot index captured when this runnable was created.
      this.this$0.mPlayableBoardEntity.getScrambleBoostsEntity().removeBoost(this.val$boostIndex);
   }
}
