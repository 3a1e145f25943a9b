/*
 * Sets an entity's rotation, in degrees, to each value SingleValueModifier produces between a
 * start angle and an end angle over a duration.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Turns its entity from one angle (degrees) to another.
 */
public class RotationFromToModifier extends SingleValueModifier {
    public RotationFromToModifier(float pDuration, float pFromRotation, float pToRotation) {
        super(pDuration, pFromRotation, pToRotation);
    }

    public RotationFromToModifier(float pDuration, float pFromRotation, float pToRotation, EaseFunction pEaseFunction) {
        super(pDuration, pFromRotation, pToRotation, pEaseFunction);
    }

    public RotationFromToModifier(float pDuration, float pFromRotation, float pToRotation, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pFromRotation, pToRotation, pModifierListener);
    }

    protected RotationFromToModifier(RotationFromToModifier pModifier) {
        super(pModifier);
    }

    @Override
    protected void onSetInitialValue(ModifierTarget pItem, float pRotation) {
        // The initial value replaces the rotation outright, whatever angle the entity had before.
        // RotationModifier differs here: it adds to the existing rotation.
        pItem.setRotation(pRotation);
    }

    @Override
    protected void onSetValue(ModifierTarget pItem, float pPercentageDone, float pRotation) {
        pItem.setRotation(pRotation);
    }

    @Override
    public RotationFromToModifier deepCopy() {
        // Copies through the protected constructor, which passes the source modifier to
        // SingleValueModifier's own copy constructor.
        return new RotationFromToModifier(this);
    }
}
