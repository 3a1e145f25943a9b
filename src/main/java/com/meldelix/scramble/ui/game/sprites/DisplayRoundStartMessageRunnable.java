package com.meldelix.scramble.ui.game.sprites;

class DisplayRoundStartMessageRunnable implements Runnable {
   final ScrambleScene this$0;

   DisplayRoundStartMessageRunnable(ScrambleScene scene) {
      this.this$0 = scene;
   }

   @Override
   public void run() {
      // When no sequential messages are queued, the single round start message is shown instead.
      if(this.this$0.mRoundStartSequentialMessageSprites.isEmpty()) {
         this.this$0.displayRoundStartMessage();
      } else {
         this.this$0.displayRoundStartMessageSequentially();
      }

   }
}
