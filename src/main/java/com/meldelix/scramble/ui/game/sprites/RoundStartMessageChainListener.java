/*
 * Listener on one message in a round start sequence. When that message finishes, it recycles the
 * message entity, then hands on to ShowNextRoundStartMessageRunnable, which holds this listener's
 * centre and index.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;

import org.andengine.util.modifier.IModifier;

class RoundStartMessageChainListener extends OnModifierFinishedListener<ModifierTarget> {
    final ScrambleScene scene;
    final float boardCenterX;
    final float boardCenterY;
    final int index;

    RoundStartMessageChainListener(ScrambleScene scrambleScene, float boardCenterX, float boardCenterY, int index) {
        super(scrambleScene);
        this.scene = scrambleScene;
        this.boardCenterX = boardCenterX;
        this.boardCenterY = boardCenterY;
        this.index = index;
    }

    @Override
    public void onModifierFinished(IModifier<ModifierTarget> iModifier, ModifierTarget modifierTarget) {
        this.scene.mEntityDetachRunnablePoolUpdateHandler.recycle(modifierTarget);
        // The next step is posted to the engine's update thread instead of running inline, unlike
        // ImmediateRoundStartMessageChainListener.
        this.scene.mEngine.runOnUpdateThread(new ShowNextRoundStartMessageRunnable(this));
    }
}
