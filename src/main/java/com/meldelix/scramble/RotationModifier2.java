package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Turns its entity from one angle (degrees) to another.
 */
public class RotationModifier2 extends SingleValueModifier {
    public RotationModifier2(float pDuration, float pFromRotation, float pToRotation) {
        super(pDuration, pFromRotation, pToRotation);
    }

    public RotationModifier2(float pDuration, float pFromRotation, float pToRotation, EaseFunction pEaseFunction) {
        super(pDuration, pFromRotation, pToRotation, pEaseFunction);
    }

    public RotationModifier2(float pDuration, float pFromRotation, float pToRotation, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pFromRotation, pToRotation, pModifierListener);
    }

    protected RotationModifier2(RotationModifier2 pModifier) {
        super(pModifier);
    }

    @Override
    protected void onSetInitialValue(ModifierTarget pItem, float pRotation) {
        pItem.setRotation(pRotation);
    }

    @Override
    protected void onSetValue(ModifierTarget pItem, float pPercentageDone, float pRotation) {
        pItem.setRotation(pRotation);
    }

    @Override
    public RotationModifier2 deepCopy() {
        return new RotationModifier2(this);
    }
}
