package com.meldelix.scramble.ui.game.sprites;

class ResumeScrambleBoostRunnable implements Runnable {
   final ScrambleScene this$0;
   final float val$rotation;
   final boolean val$flipHorizontal;
   final boolean val$flipVertical;

   ResumeScrambleBoostRunnable(ScrambleScene scene, float rotation, boolean flipHorizontal, boolean flipVertical) {
      this.this$0 = scene;
      this.val$rotation = rotation;
      this.val$flipHorizontal = flipHorizontal;
      this.val$flipVertical = flipVertical;
   }

   @Override
   public void run() {
      // Resumes the board's scramble boost with the rotation and flip values captured when this
      // runnable was created.
      this.this$0.mPlayableBoardEntity.mScrambleBoard.resumeScrambleBoost(this.val$rotation, this.val$flipHorizontal, this.val$flipVertical);
   }
}
