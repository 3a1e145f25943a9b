package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.EntityAlphaModifier;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ParallelModifier;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

import org.andengine.util.modifier.IModifier;

import java.util.List;

/**
 * Applies a hint boost. The lightning flash and the board hint run only when there are word tile
 * indexes.
 */
class ApplyHintBoostRunnable implements Runnable {
   final ScrambleScene this$0;
   final int val$boostIndex;
   final int val$remainingUses;
   final boolean val$noSounds;
   final List val$wordTileIndexes;
   final boolean val$mega;

   ApplyHintBoostRunnable(ScrambleScene scene, int boostIndex, int remainingUses, boolean noSounds, List wordTileIndexes, boolean mega) {
      this.this$0 = scene;
      this.val$boostIndex = boostIndex;
      this.val$remainingUses = remainingUses;
      this.val$noSounds = noSounds;
      this.val$wordTileIndexes = wordTileIndexes;
      this.val$mega = mega;
   }

   @Override
   public void run() {
      // The boost is applied even with a null or empty word list. noSounds turns off its sounds
      // too.
      this.this$0.applyBoost(this.val$boostIndex, this.val$remainingUses, !this.val$noSounds);
      if(this.val$wordTileIndexes != null && this.val$wordTileIndexes.size() > 0) {
         this.this$0.mHintActive = true;
         if(!this.val$noSounds) {
            ScrambleUtilityCenter.InGameSound.SoundSfxPowerupHintLightning.play();
         }

         // Only the first tile of the hinted word decides where the lightning appears.
         float[] sceneCenterCoordinates = this.this$0.mPlayableBoardEntity.mScrambleBoard.getTileEntityAtIndex(((Integer)this.val$wordTileIndexes.get(0)).intValue()).getSceneCenterCoordinates();
         // Lightning flash over the first tile of the hinted word: wait, fade in, hold, then hide.
         ParallelModifier lightningModifier = new ParallelModifier(new DelayModifier(0.25F), new EntityAlphaModifier(0.05F, 0.0F, 1.0F), new DelayModifier(0.07F));
         lightningModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
            @Override
            public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {
            }

            @Override
            public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {
               // Parallel children start together, so the sprite stays visible until the longest
               // child ends. Here that is the 0.25 s delay, after a 0.05 s fade-in.
               item.setAlpha(0.0F);
            }
         });
         if(!this.val$mega) {
            this.this$0.mLightningSprite.setAlpha(0.0F);
            // Centred on the tile horizontally, with its bottom edge at the tile centre plus the
            // board's y offset. For example, tile x 100 and width 40 give x 80.
            this.this$0.mLightningSprite.setPosition(sceneCenterCoordinates[0] - this.this$0.mLightningSprite.getWidth() * 0.5F, sceneCenterCoordinates[1] - this.this$0.mLightningSprite.getHeight() + this.this$0.mPlayableBoardEntity.getY());
            this.this$0.mLightningSprite.registerEntityModifier(lightningModifier);
         } else {
            // Mega hints also put the background into its mega inspire state. The lightning
            // placement is the same.
            this.this$0.getScrambleBackground().applyMegaInspire();
            this.this$0.mLightningSprite.setAlpha(0.0F);
            this.this$0.mLightningSprite.setPosition(sceneCenterCoordinates[0] - this.this$0.mLightningSprite.getWidth() * 0.5F, sceneCenterCoordinates[1] - this.this$0.mLightningSprite.getHeight() + this.this$0.mPlayableBoardEntity.getY());
            this.this$0.mLightningSprite.registerEntityModifier(lightningModifier);
         }

         // The board highlights the hinted word after the lightning has been registered.
         this.this$0.mPlayableBoardEntity.mScrambleBoard.applyHintBoost(this.val$wordTileIndexes, this.val$mega);
      }

   }
}
