/*
 * Base for modifiers that drive one float value on a target. Initializing sets the start value
 * through onSetInitialValue. Each update turns elapsed time over duration into a fraction with the
 * ease function, then passes both the fraction and the resulting value to onSetValue, which
 * subclasses implement to apply them.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Moves one value from pFromValue to pToValue over its duration, with its ease.
 */
public abstract class SingleValueModifier extends DurationModifier {
    protected final float mFromValue;
    protected final float mValueSpan;
    protected final EaseFunction mEaseFunction;

    public SingleValueModifier(float pDuration, float pFromValue, float pToValue) {
        this(pDuration, pFromValue, pToValue, null, null);
    }

    public SingleValueModifier(float pDuration, float pFromValue, float pToValue, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        this(pDuration, pFromValue, pToValue, null, pModifierListener);
    }

    public SingleValueModifier(float pDuration, float pFromValue, float pToValue, EaseFunction pEaseFunction) {
        this(pDuration, pFromValue, pToValue, pEaseFunction, null);
    }

    public SingleValueModifier(float pDuration, float pFromValue, float pToValue, EaseFunction pEaseFunction, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pModifierListener);
        mFromValue = pFromValue;
        // Only the span is stored: from 2 to 10 gives 8, and getToValue rebuilds 10 as 2 + 8.
        mValueSpan = pToValue - pFromValue;
        // A null ease falls back to the shared Easing instance.
        mEaseFunction = pEaseFunction == null ? Easing.getInstance() : pEaseFunction;
    }

    protected SingleValueModifier(SingleValueModifier pModifier) {
        super(pModifier);
        mFromValue = pModifier.mFromValue;
        mValueSpan = pModifier.mValueSpan;
        mEaseFunction = pModifier.mEaseFunction;
    }

    public float getFromValue() { return mFromValue; }
    public float getToValue() { return mFromValue + mValueSpan; }

    @Override
    protected void onManagedInitialize(ModifierTarget pItem) {
        onSetInitialValue(pItem, mFromValue);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, ModifierTarget pItem) {
        // Progress reads the inherited mSecondsElapsed and mDuration, not this frame's
        // pSecondsElapsed. With from 2, span 8 and a fraction of 0.25, the value set is 4.
        float percentage = mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
        onSetValue(pItem, percentage, mFromValue + percentage * mValueSpan);
    }

    protected abstract void onSetInitialValue(ModifierTarget pItem, float pValue);

    protected abstract void onSetValue(ModifierTarget pItem, float pPercentageDone, float pValue);
}
