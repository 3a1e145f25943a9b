/*
 * Turns an entity by a relative angle over a duration. On each update it applies only the change
 * in eased progress since the previous update.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Turns its entity by an angle (degrees) from whatever rotation it has when the modifier starts.
 */
public class RotationModifier extends DurationModifier {
    private final float mRotation;
    /**
     * How much of mRotation has been applied so far. reset sets it back to 0 so a reused modifier
     * starts over.
     */
    private float mRotated;

    public RotationModifier(float pDuration, float pRotation) {
        this(pDuration, pRotation, null);
    }

    public RotationModifier(float pDuration, float pRotation, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pModifierListener);
        mRotation = pRotation;
    }

    protected RotationModifier(RotationModifier pModifier) {
        super(pModifier);
        mRotation = pModifier.mRotation;
    }

    @Override
    public void reset() {
        super.reset();
        mRotated = 0;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, ModifierTarget pItem) {
        float rotation = Easing.getInstance().getPercentage(mSecondsElapsed, mDuration) * mRotation;
        // Adds the difference instead of setting an absolute angle, so other changes to the
        // rotation survive. With mRotation 90, progress 0.5 and then 0.75 adds 45 and then 22.5.
        pItem.setRotation(pItem.getRotation() + rotation - mRotated);
        mRotated = rotation;
    }

    @Override
    public RotationModifier deepCopy() {
        return new RotationModifier(this);
    }
}
