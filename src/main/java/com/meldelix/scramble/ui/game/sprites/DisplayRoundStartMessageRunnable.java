/*
 * Shows the round start message: a single message when the sequential message list is empty,
 * otherwise the sequence of messages.
 */
package com.meldelix.scramble.ui.game.sprites;

class DisplayRoundStartMessageRunnable implements Runnable {
   final ScrambleScene scene;

   DisplayRoundStartMessageRunnable(ScrambleScene scene) {
      this.scene = scene;
   }

   @Override
   public void run() {
      if(this.scene.mRoundStartSequentialMessageSprites.isEmpty()) {
         this.scene.displayRoundStartMessage();
      } else {
         this.scene.displayRoundStartMessageSequentially();
      }

   }
}
