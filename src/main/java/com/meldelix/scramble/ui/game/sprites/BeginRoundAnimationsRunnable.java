/*
 * Starts the board's begin-round animations and, when they finish, shows the boost bar. In FTUE
 * mode it also tells the listener that a turn can start and re-enables touch.
 */
package com.meldelix.scramble.ui.game.sprites;

class BeginRoundAnimationsRunnable implements Runnable {
   final ScrambleScene scene;
   final boolean animate;

   BeginRoundAnimationsRunnable(ScrambleScene scene, boolean animate) {
      this.scene = scene;
      this.animate = animate;
   }

   @Override
   public void run() {
      this.scene.mPlayableBoardEntity.mScrambleBoard.runBeginRoundAnimations(new Runnable() {
         @Override
         public void run() {
            // Outside FTUE mode, only the boosts are shown, and neither the listener call nor the
            // touch enabling happens here.
            if(scene.isFtueMode()) {
               scene.mPlayableBoardEntity.getScrambleBoostsEntity().setVisible(true);
               // Touch is enabled only when a listener is present, so without one the board stays
               // blocked in FTUE mode.
               if(scene.mListener != null) {
                  scene.mListener.onGameBoardReadyToStartTurn();
                  scene.mTouchBlocker.enableTouch();
               }
            } else {
               scene.mPlayableBoardEntity.getScrambleBoostsEntity().setVisible(true);
            }

         }
      }, this.animate);
   }
}
