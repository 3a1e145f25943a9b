/*
 * Restarts a scramble's turn and flip on the board, without spending a boost. Unlike
 * ApplyScrambleBoostRunnable, it does not touch mIsSpinBoostActive and passes no completion
 * callback.
 */
package com.meldelix.scramble.ui.game.sprites;

class ResumeScrambleBoostRunnable implements Runnable {
   final ScrambleScene scene;
   final float rotation;
   final boolean flipHorizontal;
   final boolean flipVertical;

   ResumeScrambleBoostRunnable(ScrambleScene scene, float rotation, boolean flipHorizontal, boolean flipVertical) {
      this.scene = scene;
      this.rotation = rotation;
      this.flipHorizontal = flipHorizontal;
      this.flipVertical = flipVertical;
   }

   @Override
   public void run() {
      this.scene.mPlayableBoardEntity.mScrambleBoard.resumeScrambleBoost(this.rotation, this.flipHorizontal, this.flipVertical);
   }
}
