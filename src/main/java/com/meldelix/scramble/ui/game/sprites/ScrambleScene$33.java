package com.meldelix.scramble.ui.game.sprites;

class ScrambleScene$33 implements Runnable {
   final ScrambleScene this$0;
   final int val$boostIndex;

   ScrambleScene$33(ScrambleScene scene, int boostIndex) {
      this.this$0 = scene;
      this.val$boostIndex = boostIndex;
   }

   @Override
   public void run() {
      // Starts the jump animation for the boost slot captured when this runnable was created.
      this.this$0.mPlayableBoardEntity.getScrambleBoostsEntity().animateBoostJump(this.val$boostIndex);
   }
}
