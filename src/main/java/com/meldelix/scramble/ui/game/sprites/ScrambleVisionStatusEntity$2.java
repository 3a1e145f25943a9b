package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;

import org.andengine.util.modifier.IModifier;

class ScrambleVisionStatusEntity$2 implements ModifierListener<ModifierTarget> {

    ScrambleVisionStatusEntity$2(ScrambleVisionStatusEntity pTarget) {
        entity = pTarget;
    }

    @Override
    public void onModifierStarted(IModifier<ModifierTarget> iModifier,
            ModifierTarget modifierTarget) {
    }

    /**
     * Fires when the 0.4 s delay ends. Only spawning stops here; the particle system is left
     * visible and is not hidden.
     */
    @Override
    public void onModifierFinished(IModifier<ModifierTarget> iModifier,
            ModifierTarget modifierTarget) {
        entity.mBoostParticleSystem.setParticlesSpawnEnabled(false);
    }

    private final ScrambleVisionStatusEntity entity;
}
