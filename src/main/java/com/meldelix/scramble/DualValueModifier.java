/*
 * Base of the two-value modifiers: it keeps each value as a start and a span, sets both starts
 * when the modifier begins, and on each step turns the total time passed into an eased share and
 * hands the subclass start plus share times span for each value.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Moves two values (x and y) from their start to their end over its duration, with its ease.
 */
public abstract class DualValueModifier extends DurationModifier {
    protected final float mFromValueA;
    /**
     * Stored as end minus start, so a value going from 10 to 4 keeps span -6 and reaches 10 + 1 ×
     * -6 = 4 when the share is 1.
     */
    protected final float mValueSpanA;
    protected final float mFromValueB;
    protected final float mValueSpanB;
    protected final EaseFunction mEaseFunction;

    public DualValueModifier(float pDuration, float pFromValueA, float pToValueA, float pFromValueB, float pToValueB,
                             EaseFunction pEaseFunction, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pModifierListener);
        mFromValueA = pFromValueA;
        mValueSpanA = pToValueA - pFromValueA;
        mFromValueB = pFromValueB;
        mValueSpanB = pToValueB - pFromValueB;
        // A null ease falls back to the shared linear Easing, so mEaseFunction is never null
        // afterwards.
        mEaseFunction = pEaseFunction == null ? Easing.getInstance() : pEaseFunction;
    }

    /**
     * The copy shares the ease object but gets no listeners, since DurationModifier's copy
     * constructor passes on only the duration.
     */
    protected DualValueModifier(DualValueModifier pModifier) {
        super(pModifier);
        mFromValueA = pModifier.mFromValueA;
        mValueSpanA = pModifier.mValueSpanA;
        mFromValueB = pModifier.mFromValueB;
        mValueSpanB = pModifier.mValueSpanB;
        mEaseFunction = pModifier.mEaseFunction;
    }

    @Override
    protected void onManagedInitialize(ModifierTarget pItem) {
        onSetInitialValues(pItem, mFromValueA, mFromValueB);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, ModifierTarget pItem) {
        // Uses the total time passed, which DurationModifier.onUpdate has already advanced, not
        // this step's seconds: with the linear ease, 0.5 s into 2 s from 0 to 100 gives 0.25 and a
        // value of 25.
        float percentage = mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
        onSetValues(pItem, percentage, mFromValueA + percentage * mValueSpanA, mFromValueB + percentage * mValueSpanB);
    }

    protected abstract void onSetInitialValues(ModifierTarget pItem, float pValueA, float pValueB);

    protected abstract void onSetValues(ModifierTarget pItem, float pPercentageDone, float pValueA, float pValueB);
}
