package com.meldelix.scramble.ui.game.sprites;

class AnimateBoostRunnable implements Runnable {
   final ScrambleScene this$0;
   final int val$boostIndex;

   AnimateBoostRunnable(ScrambleScene scene, int boostIndex) {
      this.this$0 = scene;
      this.val$boostIndex = boostIndex;
   }

   @Override
   public void run() {
      // Starts the jump animation for the boost slot captured when this runnable was created.
      this.this$0.mPlayableBoardEntity.getScrambleBoostsEntity().animateBoostJump(this.val$boostIndex);
   }
}
