/*
 * Starts a scramble boost that turns and flips the board. The shared mIsSpinBoostActive flag keeps
 * a second scramble from starting while one is still animating. When the board reports the
 * animation finished, the flag is cleared on the engine's update thread and the caller's
 * endScramble runnable runs.
 */
package com.meldelix.scramble.ui.game.sprites;

class ApplyScrambleBoostRunnable implements Runnable {
   final ScrambleScene scene;
   final int boostIndex;
   final int remainingUses;
   final float rotation;
   final boolean flipHorizontal;
   final boolean flipVertical;
   final Runnable endScramble;

   ApplyScrambleBoostRunnable(ScrambleScene scene, int boostIndex, int remainingUses, float rotation, boolean flipHorizontal, boolean flipVertical, Runnable endScramble) {
      this.scene = scene;
      this.boostIndex = boostIndex;
      this.remainingUses = remainingUses;
      this.rotation = rotation;
      this.flipHorizontal = flipHorizontal;
      this.flipVertical = flipVertical;
      this.endScramble = endScramble;
   }

   @Override
   public void run() {
      // If a scramble is already running, the call does nothing, and the boost is not spent
      // either.
      if(!this.scene.mIsSpinBoostActive) {
         this.scene.mIsSpinBoostActive = true;
         this.scene.applyBoost(this.boostIndex, this.remainingUses, true);
         this.scene.mPlayableBoardEntity.mScrambleBoard.applyScrambleBoost(this.rotation, this.flipHorizontal, this.flipVertical, new Runnable() {
            @Override
            public void run() {
               // The active flag is cleared on the engine's update thread.
               scene.mEngine.runOnUpdateThread(new Runnable() {
                  @Override
                  public void run() {
                     scene.mIsSpinBoostActive = false;
                  }
               });
               // endScramble runs straight away on the callback's thread, so it may run before the
               // posted flag reset has executed.
               endScramble.run();
            }
         });
      }

   }
}
