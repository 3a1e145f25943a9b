/*
 * Carries out a hint boost on the scene: it spends the boost, then, if there is a hinted word,
 * plays the lightning sound, flashes the lightning sprite over the word's first tile and asks the
 * board to highlight the word. The mega variant also calls the background's mega-inspire effect
 * before the flash. All state it touches is scene-owned: mHintActive is set here and cleared by
 * EndHintBoostRunnable. The word's tile indexes arrive as a raw List of Integer, so the first
 * element is cast when it is read.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.EntityAlphaModifier;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ParallelModifier;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;

import org.andengine.util.modifier.IModifier;

import java.util.List;

class ApplyHintBoostRunnable implements Runnable {
   final ScrambleScene scene;
   final int boostIndex;
   final int remainingUses;
   final boolean noSounds;
   final List wordTileIndexes;
   final boolean mega;

   ApplyHintBoostRunnable(ScrambleScene scene, int boostIndex, int remainingUses, boolean noSounds, List wordTileIndexes, boolean mega) {
      this.scene = scene;
      this.boostIndex = boostIndex;
      this.remainingUses = remainingUses;
      this.noSounds = noSounds;
      this.wordTileIndexes = wordTileIndexes;
      this.mega = mega;
   }

   @Override
   public void run() {
      // The boost is spent before any other check, so a null or empty word list still uses up the
      // boost and refreshes its count. The third argument is the inverse of noSounds.
      this.scene.applyBoost(this.boostIndex, this.remainingUses, !this.noSounds);
      // With a null or empty list nothing below runs, so mHintActive stays as it was and no
      // lightning or highlight appears.
      if(this.wordTileIndexes != null && this.wordTileIndexes.size() > 0) {
         this.scene.mHintActive = true;
         if(!this.noSounds) {
            ScrambleUtilityCenter.InGameSound.SoundSfxPowerupHintLightning.play();
         }

         // Only the first tile of the hinted word is used as the lightning anchor; the cast
         // assumes the list holds Integer values.
         float[] sceneCenterCoordinates = this.scene.mPlayableBoardEntity.mScrambleBoard.getTileEntityAtIndex(((Integer)this.wordTileIndexes.get(0)).intValue()).getSceneCenterCoordinates();
         // Lightning flash over the first tile of the hinted word: wait, fade in, hold, then hide.
         ParallelModifier lightningModifier = new ParallelModifier(new DelayModifier(0.25F), new EntityAlphaModifier(0.05F, 0.0F, 1.0F), new DelayModifier(0.07F));
         lightningModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
            @Override
            public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {
            }

            @Override
            public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {
               // Alpha is put back to zero when the flash ends, so the sprite stays invisible
               // until the next hint registers a new modifier.
               item.setAlpha(0.0F);
            }
         });
         // Both branches place and animate the sprite in the same way; the mega branch only adds
         // the background's mega-inspire call first.
         if(!this.mega) {
            this.scene.mLightningSprite.setAlpha(0.0F);
            // The sprite is centred horizontally on the tile and its bottom edge sits at the
            // tile's centre, shifted by the board's Y. For a tile centre of (200, 300), a 64x128
            // sprite and a board Y of 40, the position is (168, 212).
            this.scene.mLightningSprite.setPosition(sceneCenterCoordinates[0] - this.scene.mLightningSprite.getWidth() * 0.5F, sceneCenterCoordinates[1] - this.scene.mLightningSprite.getHeight() + this.scene.mPlayableBoardEntity.getY());
            this.scene.mLightningSprite.registerEntityModifier(lightningModifier);
         } else {
            this.scene.getScrambleBackground().applyMegaInspire();
            this.scene.mLightningSprite.setAlpha(0.0F);
            this.scene.mLightningSprite.setPosition(sceneCenterCoordinates[0] - this.scene.mLightningSprite.getWidth() * 0.5F, sceneCenterCoordinates[1] - this.scene.mLightningSprite.getHeight() + this.scene.mPlayableBoardEntity.getY());
            this.scene.mLightningSprite.registerEntityModifier(lightningModifier);
         }

         // The board highlight is requested after the flash has been registered, so both start in
         // the same frame.
         this.scene.mPlayableBoardEntity.mScrambleBoard.applyHintBoost(this.wordTileIndexes, this.mega);
      }

   }
}
