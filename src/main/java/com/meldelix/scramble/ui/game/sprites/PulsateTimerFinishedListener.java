/*
 * Listener that restarts the header timer's pulse, with an argument of 1, each time the modifier
 * it listens to finishes.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierTarget;

import org.andengine.util.modifier.IModifier;

class PulsateTimerFinishedListener extends OnModifierFinishedListener<ModifierTarget> {
    final ScrambleScene scene;

    PulsateTimerFinishedListener(ScrambleScene scrambleScene) {
        super(scrambleScene);
        this.scene = scrambleScene;
    }

    @Override
    public void onModifierFinished(IModifier<ModifierTarget> iModifier, ModifierTarget modifierTarget) {
        this.scene.mScrambleHeaderSprite.pulsateTimer(1);
    }
}
