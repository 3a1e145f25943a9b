package com.meldelix.scramble.ui.game.sprites;

class BeginRoundAnimationsRunnable implements Runnable {
   final ScrambleScene this$0;
   final boolean val$animate;

   BeginRoundAnimationsRunnable(ScrambleScene scene, boolean animate) {
      this.this$0 = scene;
      this.val$animate = animate;
   }

   @Override
   public void run() {
      this.this$0.mPlayableBoardEntity.mScrambleBoard.runBeginRoundAnimations(new Runnable() {
         @Override
         public void run() {
            // Boosts become visible in both modes. In FTUE mode touch is re-enabled only when a
            // listener exists to start the turn.
            if(this$0.isFtueMode()) {
               this$0.mPlayableBoardEntity.getScrambleBoostsEntity().setVisible(true);
               if(this$0.mListener != null) {
                  this$0.mListener.onGameBoardReadyToStartTurn();
                  this$0.mTouchBlocker.enableTouch();
               }
            } else {
               this$0.mPlayableBoardEntity.getScrambleBoostsEntity().setVisible(true);
            }

         }
      }, this.val$animate);
   }
}
