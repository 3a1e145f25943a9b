package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ModifierListener;

import org.andengine.util.modifier.IModifier;

class RoundStartMessageFinishedListener implements ModifierListener<ModifierTarget> {
   final ScrambleScene this$0;

   RoundStartMessageFinishedListener(ScrambleScene scene) {
      this.this$0 = scene;
   }

   @Override
   public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {}

   @Override
   public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {
      // Touch is re-enabled and the round start message is detached through the pooled handler
      // before the listener is told.
      this.this$0.mTouchBlocker.enableTouch();
      this.this$0.mEntityDetachRunnablePoolUpdateHandler.detachEntity(this.this$0.mRoundStartMessageSprite);
      // mListener is read on the main thread when the post runs, so a listener cleared by then is
      // skipped.
      this.this$0.mMainThreadHandler.post(new Runnable() {
         @Override
         public void run() {
            if(this$0.mListener != null) {
               this$0.mListener.onGameBoardReadyToStartTurn();
            }

         }
      });
   }
}
