package com.meldelix.scramble.ui.game.sprites;

class UnpauseGameBoardRunnable implements Runnable {
   final ScrambleScene this$0;
   final boolean val$animate;

   UnpauseGameBoardRunnable(ScrambleScene scene, boolean animate) {
      this.this$0 = scene;
      this.val$animate = animate;
   }

   @Override
   public void run() {
      // The lock stops repeated unpauses. It is set before unpausing and only a pause clears it.
      if(!this.this$0.mPauseAnimationLock) {
         this.this$0.mPauseAnimationLock = true;
         this.this$0.mPlayableBoardEntity.mScrambleBoard.unpause(this.val$animate);
         this.this$0.mPlayableBoardEntity.getScrambleCrystalBallEntity().setPausedState(false, this.val$animate);
      }

   }
}
