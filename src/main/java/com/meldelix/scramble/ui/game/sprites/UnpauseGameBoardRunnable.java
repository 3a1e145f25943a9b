/*
 * Runnable that unpauses the board and the crystal ball together, with or without animation.
 */
package com.meldelix.scramble.ui.game.sprites;

class UnpauseGameBoardRunnable implements Runnable {
   final ScrambleScene scene;
   final boolean animate;

   UnpauseGameBoardRunnable(ScrambleScene scene, boolean animate) {
      this.scene = scene;
      this.animate = animate;
   }

   @Override
   public void run() {
      // If mPauseAnimationLock is already set the unpause is skipped; otherwise it is set first,
      // so a second run does nothing until something else clears it.
      if(!this.scene.mPauseAnimationLock) {
         this.scene.mPauseAnimationLock = true;
         this.scene.mPlayableBoardEntity.mScrambleBoard.unpause(this.animate);
         this.scene.mPlayableBoardEntity.getScrambleCrystalBallEntity().setPausedState(false, this.animate);
      }

   }
}
