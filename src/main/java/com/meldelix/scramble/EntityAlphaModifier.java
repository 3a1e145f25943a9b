/*
 * Sets its entity's alpha to the value SingleValueModifier passes in, both when the fade begins
 * and on each step; the percentage passed on each step is not used.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Fades its entity from one alpha to another.
 */
public class EntityAlphaModifier extends SingleValueModifier {
    public EntityAlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) {
        super(pDuration, pFromAlpha, pToAlpha);
    }

    public EntityAlphaModifier(float pDuration, float pFromAlpha, float pToAlpha, EaseFunction pEaseFunction) {
        super(pDuration, pFromAlpha, pToAlpha, pEaseFunction);
    }

    public EntityAlphaModifier(float pDuration, float pFromAlpha, float pToAlpha, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pFromAlpha, pToAlpha, pModifierListener);
    }

    protected EntityAlphaModifier(EntityAlphaModifier pModifier) {
        super(pModifier);
    }

    @Override
    protected void onSetInitialValue(ModifierTarget pItem, float pAlpha) {
        // Setting the start alpha at once makes the entity show pFromAlpha from the fade's first
        // step, whatever alpha it had before.
        pItem.setAlpha(pAlpha);
    }

    @Override
    protected void onSetValue(ModifierTarget pItem, float pPercentageDone, float pAlpha) {
        pItem.setAlpha(pAlpha);
    }

    @Override
    public EntityAlphaModifier deepCopy() {
        // Returns a new modifier built through the copy constructor with the same duration and
        // alpha range, for use on another entity.
        return new EntityAlphaModifier(this);
    }
}
