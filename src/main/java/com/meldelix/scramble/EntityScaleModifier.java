/*
 * Scales its entity on x and y by DualValueModifier's two eased values; the constructors with one
 * from and one to give both axes the same range, so the entity keeps its proportions.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Scales its entity from one size to another.
 */
public class EntityScaleModifier extends DualValueModifier {
    public EntityScaleModifier(float pDuration, float pFromScale, float pToScale) {
        // A null ease becomes the linear Easing in DualValueModifier, and a null listener adds
        // none.
        this(pDuration, pFromScale, pToScale, pFromScale, pToScale, null, null);
    }

    public EntityScaleModifier(float pDuration, float pFromScale, float pToScale, EaseFunction pEaseFunction) {
        this(pDuration, pFromScale, pToScale, pFromScale, pToScale, pEaseFunction, null);
    }

    public EntityScaleModifier(float pDuration, float pFromScale, float pToScale, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        this(pDuration, pFromScale, pToScale, pFromScale, pToScale, null, pModifierListener);
    }

    public EntityScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY) {
        this(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, null, null);
    }

    /**
     * Every other constructor ends here: for example 1 to 2 on x and 1 to 0.5 on y over 1 s
     * stretches x while y shrinks, and halfway with the linear ease gives x 1.5 and y 0.75.
     */
    public EntityScaleModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY,
                               EaseFunction pEaseFunction, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pFromScaleX, pToScaleX, pFromScaleY, pToScaleY, pEaseFunction, pModifierListener);
    }

    protected EntityScaleModifier(EntityScaleModifier pModifier) {
        super(pModifier);
    }

    @Override
    protected void onSetInitialValues(ModifierTarget pItem, float pScaleX, float pScaleY) {
        // Applying the start scale at once keeps the entity from showing its old scale on the
        // first step.
        pItem.setScale(pScaleX, pScaleY);
    }

    @Override
    protected void onSetValues(ModifierTarget pItem, float pPercentageDone, float pScaleX, float pScaleY) {
        pItem.setScale(pScaleX, pScaleY);
    }

    @Override
    public EntityScaleModifier deepCopy() {
        // The copy shares the ease but not the listeners, since DurationModifier's copy
        // constructor takes only the duration.
        return new EntityScaleModifier(this);
    }
}
