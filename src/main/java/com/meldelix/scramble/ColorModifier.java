/*
 * Animates an entity's red, green and blue over a duration. The constructors reduce any colour
 * pair to a start value and a span per channel. onManagedInitialize sets the start colour, and
 * each update sets start plus eased progress times span. With no ease function given, Easing's
 * instance is used. deepCopy copies every field, so a copy runs on its own with the same settings.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Tints its entity from one colour to another (red, green and blue; alpha is left alone).
 */
public class ColorModifier extends DurationModifier {
    private final float mFromRed;
    /**
     * Each span is stored as to minus from, so an update is one multiply-add per channel. For
     * example, red from 0.2 to 0.8 gives a span of 0.6, and at progress 0.5 red is 0.2 + 0.5 × 0.6
     * = 0.5.
     */
    private final float mRedSpan;
    private final float mFromGreen;
    private final float mGreenSpan;
    private final float mFromBlue;
    private final float mBlueSpan;
    private final EaseFunction mEaseFunction;

    public ColorModifier(float pDuration, RgbaColor pFromColor, RgbaColor pToColor) {
        this(pDuration, pFromColor, pToColor, null, null);
    }

    public ColorModifier(float pDuration, RgbaColor pFromColor, RgbaColor pToColor, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        this(pDuration, pFromColor, pToColor, null, pModifierListener);
    }

    public ColorModifier(float pDuration, RgbaColor pFromColor, RgbaColor pToColor, EaseFunction pEaseFunction,
                         IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        // Only the colours' red, green and blue are taken; their alpha is not read.
        this(pDuration, pFromColor.getRed(), pToColor.getRed(), pFromColor.getGreen(), pToColor.getGreen(),
                pFromColor.getBlue(), pToColor.getBlue(), pEaseFunction, pModifierListener);
    }

    public ColorModifier(float pDuration, float pFromRed, float pToRed, float pFromGreen, float pToGreen,
                         float pFromBlue, float pToBlue) {
        this(pDuration, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue, null, null);
    }

    public ColorModifier(float pDuration, float pFromRed, float pToRed, float pFromGreen, float pToGreen,
                         float pFromBlue, float pToBlue, EaseFunction pEaseFunction,
                         IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pModifierListener);
        mFromRed = pFromRed;
        mRedSpan = pToRed - pFromRed;
        mFromGreen = pFromGreen;
        mGreenSpan = pToGreen - pFromGreen;
        mFromBlue = pFromBlue;
        mBlueSpan = pToBlue - pFromBlue;
        // Every constructor path ends here, so each instance has a non-null ease function.
        mEaseFunction = pEaseFunction == null ? Easing.getInstance() : pEaseFunction;
    }

    protected ColorModifier(ColorModifier pModifier) {
        super(pModifier);
        mFromRed = pModifier.mFromRed;
        mRedSpan = pModifier.mRedSpan;
        mFromGreen = pModifier.mFromGreen;
        mGreenSpan = pModifier.mGreenSpan;
        mFromBlue = pModifier.mFromBlue;
        mBlueSpan = pModifier.mBlueSpan;
        mEaseFunction = pModifier.mEaseFunction;
    }

    @Override
    protected void onManagedInitialize(ModifierTarget pItem) {
        pItem.setColor(mFromRed, mFromGreen, mFromBlue);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, ModifierTarget pItem) {
        // Progress comes from the ease function, given the total elapsed seconds and the duration
        // kept by DurationModifier, not from pSecondsElapsed, which is this frame's step.
        float p = mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
        pItem.setColor(mFromRed + p * mRedSpan, mFromGreen + p * mGreenSpan, mFromBlue + p * mBlueSpan);
    }

    @Override
    public ColorModifier deepCopy() {
        return new ColorModifier(this);
    }
}
