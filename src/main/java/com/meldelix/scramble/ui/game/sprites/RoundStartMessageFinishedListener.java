/*
 * Runs when the single round start message finishes. It re-enables touch, detaches the message
 * sprite, and posts the ready-to-start-turn event to the listener.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ModifierListener;

import org.andengine.util.modifier.IModifier;

class RoundStartMessageFinishedListener implements ModifierListener<ModifierTarget> {
   final ScrambleScene scene;

   RoundStartMessageFinishedListener(ScrambleScene scene) {
      this.scene = scene;
   }

   @Override
   public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {}

   @Override
   public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {
      // Touch is enabled before the listener is told, so input is not blocked by the time a turn
      // can begin.
      this.scene.mTouchBlocker.enableTouch();
      this.scene.mEntityDetachRunnablePoolUpdateHandler.detachEntity(this.scene.mRoundStartMessageSprite);
      // The listener call is posted to mMainThreadHandler instead of being made on the modifier's
      // thread, and the listener is checked when the post runs.
      this.scene.mMainThreadHandler.post(new Runnable() {
         @Override
         public void run() {
            if(scene.mListener != null) {
               scene.mListener.onGameBoardReadyToStartTurn();
            }

         }
      });
   }
}
