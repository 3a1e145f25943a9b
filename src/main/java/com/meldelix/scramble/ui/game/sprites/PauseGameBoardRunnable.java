/*
 * Pauses the board and puts the crystal ball into its paused state, but only when one of two scene
 * lock flags is set.
 */
package com.meldelix.scramble.ui.game.sprites;

class PauseGameBoardRunnable implements Runnable {
   final ScrambleScene scene;
   final boolean animate;

   PauseGameBoardRunnable(ScrambleScene scene, boolean animate) {
      this.scene = scene;
      this.animate = animate;
   }

   @Override
   public void run() {
      // Both flags are cleared before pausing, so a second call does nothing until one of them is
      // set again.
      if(this.scene.mPauseAnimationLock || this.scene.mFirstGameAnimationLock) {
         this.scene.mPauseAnimationLock = false;
         this.scene.mFirstGameAnimationLock = false;
         this.scene.mPlayableBoardEntity.mScrambleBoard.pause(this.animate);
         this.scene.mPlayableBoardEntity.getScrambleCrystalBallEntity().setPausedState(true, this.animate);
      }

   }
}
