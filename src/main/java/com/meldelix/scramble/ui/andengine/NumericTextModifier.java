/*
 * Animates a ScrambleText so it shows a number counting from a start value to an end value. The
 * base class interpolates a float over the duration, and onSetInitialValue and each onSetValue
 * round it and write the result through getDisplayableString. The optional runnable runs only when
 * the rounded value changes, so it can drive per-step effects. Any target other than a
 * ScrambleText throws IllegalArgumentException.
 */
package com.meldelix.scramble.ui.andengine;

import com.meldelix.scramble.EaseFunction;
import com.meldelix.scramble.EntityModifierListener;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ScrambleText;
import com.meldelix.scramble.SingleValueModifier;

public class NumericTextModifier extends SingleValueModifier {

    /**
     * May be null, in which case value changes are only shown, not reported.
     */
    private final Runnable mOnValueChangeRunnable;

    /**
     * Rounded value last shown; onSetInitialValue seeds it so the first step compares against the
     * start value.
     */
    private int mLastSetValue;

    public NumericTextModifier(float pDuration, float pFromValue, float pToValue, Runnable onValueChangeRunnable) {
            super(pDuration, pFromValue, pToValue);
            mOnValueChangeRunnable = onValueChangeRunnable;
    }

    public NumericTextModifier(float pDuration, float pFromValue, float pToValue, Runnable onValueChangeRunnable, EntityModifierListener pModifierListener) {
        super(pDuration, pFromValue, pToValue, pModifierListener);
        mOnValueChangeRunnable = onValueChangeRunnable;
    }

    public NumericTextModifier(float pDuration, float pFromValue, float pToValue, Runnable onValueChangeRunnable, EaseFunction pEaseFunction) {
        super(pDuration, pFromValue, pToValue, pEaseFunction);
        mOnValueChangeRunnable = onValueChangeRunnable;
    }

    public NumericTextModifier(float pDuration, float pFromValue, float pToValue, Runnable onValueChangeRunnable, EaseFunction pEaseFunction, EntityModifierListener pModifierListener) {
        super(pDuration, pFromValue, pToValue, pEaseFunction, pModifierListener);
        mOnValueChangeRunnable = onValueChangeRunnable;
    }

    protected NumericTextModifier(final NumericTextModifier pSingleValueModifier) {
        super(pSingleValueModifier);
        // The copy shares the same runnable; its mLastSetValue is reseeded when the copy's initial
        // value is set.
        mOnValueChangeRunnable = pSingleValueModifier.mOnValueChangeRunnable;
    }

    @Override
    public NumericTextModifier deepCopy() {
        return new NumericTextModifier(this);
    }

    // ===========================================================
    // Methods from SuperClass/Interfaces
    // ===========================================================

    @Override
    protected void onSetInitialValue(final ModifierTarget pItem, final float pValue) {
        if(! (pItem instanceof ScrambleText)) {
            throw new IllegalArgumentException("This Modifier may only be used on a Text object");
        }

        // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2. Setting the initial value
        // never runs the runnable.
        mLastSetValue = Math.round(pValue);

        ((ScrambleText) pItem).setText(getDisplayableString(mLastSetValue));
    }

    @Override
    protected void onSetValue(final ModifierTarget pItem, final float pSecondsElapsed, final float pValue) {
        if(! (pItem instanceof ScrambleText)) {
            throw new IllegalArgumentException("This Modifier may only be used on a Text object");
        }

        int roundedValue = Math.round(pValue);

        // Counting from 0 to 10, the values 3.2 and then 3.4 both round to 3 and fire nothing; 3.6
        // rounds to 4 and fires once.
        if (roundedValue != mLastSetValue) {
            // Call the runnable only if the value changed, not if just the finer grained linear display pValue changed.
            mLastSetValue = roundedValue;

            if (mOnValueChangeRunnable != null) {
                mOnValueChangeRunnable.run();
            }
        }

        ((ScrambleText) pItem).setText(getDisplayableString(roundedValue));
    }

    /**
     * The default is the plain decimal form, so 42 gives "42"; both setters go through this
     * method.
     */
    public String getDisplayableString(int displayValue) {
        // override this for customization
        return String.valueOf(displayValue);
    }
}
