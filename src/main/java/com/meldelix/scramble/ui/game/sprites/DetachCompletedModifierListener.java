package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.DetachPoolUpdateHandler;
import com.meldelix.scramble.EntityModifierListener;
import com.meldelix.scramble.ModifierTarget;

import org.andengine.util.modifier.IModifier;

/**
 * Detaches an entity (on the next frame) once the modifier it listens to has finished; a null
 * entity is left alone.
 */
class DetachCompletedModifierListener implements EntityModifierListener {
    private final ModifierTarget mEntity;
    private final DetachPoolUpdateHandler mDetachPoolUpdateHandler;

    DetachCompletedModifierListener(ModifierTarget entity, DetachPoolUpdateHandler detachPoolUpdateHandler) {
        mEntity = entity;
        mDetachPoolUpdateHandler = detachPoolUpdateHandler;
    }

    @Override
    public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget item) {
    }

    @Override
    public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget item) {
        if (mEntity != null) {
            mDetachPoolUpdateHandler.detachEntity(mEntity);
        }
    }
}
