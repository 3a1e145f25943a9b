/*
 * Listener on one message in a round start sequence. When that message finishes, it recycles the
 * message entity and asks the scene to show the message at index + 1, at the same board centre.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;

import org.andengine.util.modifier.IModifier;

/**
 * Same chaining as RoundStartMessageChainListener, except the next message is shown directly on
 * the thread delivering this callback.
 */
class ImmediateRoundStartMessageChainListener extends OnModifierFinishedListener<ModifierTarget> {
    final ScrambleScene scene;
    final float boardCenterX;
    final float boardCenterY;
    final int index;

    ImmediateRoundStartMessageChainListener(ScrambleScene scrambleScene, float boardCenterX, float boardCenterY, int index) {
        super(scrambleScene);
        this.scene = scrambleScene;
        this.boardCenterX = boardCenterX;
        this.boardCenterY = boardCenterY;
        this.index = index;
    }

    @Override
    public void onModifierFinished(IModifier<ModifierTarget> iModifier, ModifierTarget modifierTarget) {
        // The finished message is recycled before the next one is created.
        this.scene.mEntityDetachRunnablePoolUpdateHandler.recycle(modifierTarget);
        // The index only ever moves up by one; any bounds check happens inside
        // displayRoundStartMessageSequentially.
        this.scene.displayRoundStartMessageSequentially(this.boardCenterX, this.boardCenterY, this.index + 1);
    }
}
