package com.meldelix.scramble.ui.game.sprites;

class PauseGameBoardRunnable implements Runnable {
   final ScrambleScene this$0;
   final boolean val$animate;

   PauseGameBoardRunnable(ScrambleScene scene, boolean animate) {
      this.this$0 = scene;
      this.val$animate = animate;
   }

   @Override
   public void run() {
      // A pause happens only after an unpause or under the first-game lock. Clearing both locks
      // lets the next unpause through.
      if(this.this$0.mPauseAnimationLock || this.this$0.mFirstGameAnimationLock) {
         this.this$0.mPauseAnimationLock = false;
         this.this$0.mFirstGameAnimationLock = false;
         this.this$0.mPlayableBoardEntity.mScrambleBoard.pause(this.val$animate);
         this.this$0.mPlayableBoardEntity.getScrambleCrystalBallEntity().setPausedState(true, this.val$animate);
      }

   }
}
