/*
 * Runs when the round end message's animation finishes. It recycles that message sprite, hides the
 * boost bar if the vision ending was chosen, and tells the scene the round ending is complete.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;

import org.andengine.util.modifier.IModifier;

class RoundEndMessageFinishedListener implements ModifierListener<ModifierTarget> {
    final ScrambleScene scene;

    RoundEndMessageFinishedListener(ScrambleScene scrambleScene) {
        this.scene = scrambleScene;
    }

    @Override
    public void onModifierStarted(IModifier<ModifierTarget> iModifier, ModifierTarget modifierTarget) {
    }

    @Override
    public void onModifierFinished(IModifier<ModifierTarget> iModifier, ModifierTarget modifierTarget) {
        this.scene.mEntityDetachRunnablePoolUpdateHandler.recycle(this.scene.mRoundEndMessageSprite);
        // mShowVisionGameEnding is set by ApplyVisionBoostRunnable.
        if (this.scene.mShowVisionGameEnding) {
            this.scene.mPlayableBoardEntity.getScrambleBoostsEntity().setVisible(false);
        }
        // The same flag that controls the boost bar's visibility picks the ending reported here.
        this.scene.notifyRoundEndingComplete(this.scene.mShowVisionGameEnding);
    }
}
