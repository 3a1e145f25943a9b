package com.meldelix.scramble.ui.game.sprites;

class ApplyScrambleBoostRunnable implements Runnable {
   final ScrambleScene this$0;
   final int val$boostIndex;
   final int val$remainingUses;
   final float val$rotation;
   final boolean val$flipHorizontal;
   final boolean val$flipVertical;
   final Runnable val$endScramble;

   ApplyScrambleBoostRunnable(ScrambleScene scene, int boostIndex, int remainingUses, float rotation, boolean flipHorizontal, boolean flipVertical, Runnable endScramble) {
      this.this$0 = scene;
      this.val$boostIndex = boostIndex;
      this.val$remainingUses = remainingUses;
      this.val$rotation = rotation;
      this.val$flipHorizontal = flipHorizontal;
      this.val$flipVertical = flipVertical;
      this.val$endScramble = endScramble;
   }

   @Override
   public void run() {
      // Prevents a second spin from starting while one is running. A repeated request is dropped,
      // not queued.
      if(!this.this$0.mIsSpinBoostActive) {
         this.this$0.mIsSpinBoostActive = true;
         this.this$0.applyBoost(this.val$boostIndex, this.val$remainingUses, true);
         this.this$0.mPlayableBoardEntity.mScrambleBoard.applyScrambleBoost(this.val$rotation, this.val$flipHorizontal, this.val$flipVertical, new Runnable() {
            @Override
            public void run() {
               // The active flag is cleared on the engine's update thread.
               this$0.mEngine.runOnUpdateThread(new Runnable() {
                  @Override
                  public void run() {
                     this$0.mIsSpinBoostActive = false;
                  }
               });
               // endScramble runs directly and may run before the queued flag reset.
               val$endScramble.run();
            }
         });
      }

   }
}
