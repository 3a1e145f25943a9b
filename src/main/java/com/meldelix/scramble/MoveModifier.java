/*
 * Moves an item between two fixed positions. The base class is built from the from/to pairs, the
 * ease and the listener, and calls the two hooks here with x and y values; each hook sets the
 * item's position outright. The shorter constructors pass null for the ease and/or listener to the
 * full one.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Moves its entity from one position to another.
 */
public class MoveModifier extends DualValueModifier {
    /**
     * Arguments run from-x, to-x, from-y, to-y: one pair per axis, not two points.
     */
    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) {
        this(pDuration, pFromX, pToX, pFromY, pToY, null, null);
    }

    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, EaseFunction pEaseFunction) {
        this(pDuration, pFromX, pToX, pFromY, pToY, pEaseFunction, null);
    }

    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        this(pDuration, pFromX, pToX, pFromY, pToY, null, pModifierListener);
    }

    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY,
                        EaseFunction pEaseFunction, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pFromX, pToX, pFromY, pToY, pEaseFunction, pModifierListener);
    }

    protected MoveModifier(MoveModifier pModifier) {
        super(pModifier);
    }

    @Override
    protected void onSetInitialValues(ModifierTarget pItem, float pX, float pY) {
        pItem.setPosition(pX, pY);
    }

    @Override
    protected void onSetValues(ModifierTarget pItem, float pPercentageDone, float pX, float pY) {
        pItem.setPosition(pX, pY);
    }

    @Override
    public MoveModifier deepCopy() {
        return new MoveModifier(this);
    }
}
