/*
 * Moves an item by a fixed offset (mX, mY) over the modifier's duration, starting from wherever
 * the item is. Each update takes the eased share of the offset due by now and subtracts what was
 * already applied. Only that difference is added to the current position, so other moves on the
 * same item still add up. reset clears the applied totals.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Moves its entity by an offset from wherever it is when the modifier starts.
 */
public class MoveByModifier extends DurationModifier {
    private final float mX;
    private final float mY;
    private final EaseFunction mEaseFunction;
    private float mMovedX;
    private float mMovedY;

    public MoveByModifier(float pDuration, float pX, float pY) {
        this(pDuration, pX, pY, null, null);
    }

    public MoveByModifier(float pDuration, float pX, float pY, EaseFunction pEaseFunction,
                          IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pModifierListener);
        mX = pX;
        mY = pY;
        // A null ease falls back to Easing.getInstance(), so mEaseFunction is never null.
        mEaseFunction = pEaseFunction == null ? Easing.getInstance() : pEaseFunction;
    }

    /**
     * Copies the offset and ease only; mMovedX and mMovedY start at 0, so the copy runs the whole
     * offset again.
     */
    protected MoveByModifier(MoveByModifier pModifier) {
        super(pModifier);
        mX = pModifier.mX;
        mY = pModifier.mY;
        mEaseFunction = pModifier.mEaseFunction;
    }

    @Override
    public void reset() {
        super.reset();
        mMovedX = 0;
        mMovedY = 0;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, ModifierTarget pItem) {
        // Example with an ease that returns elapsed/duration: an offset of 100 over 2 s gives p =
        // 0.25 at 0.5 s, so dx = 25. At 1 s, p = 0.5 and dx = 50 - 25 = 25, leaving mMovedX at 50.
        float p = mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
        float dx = p * mX - mMovedX;
        float dy = p * mY - mMovedY;
        mMovedX += dx;
        mMovedY += dy;
        pItem.setPosition(pItem.getX() + dx, pItem.getY() + dy);
    }

    @Override
    public MoveByModifier deepCopy() {
        return new MoveByModifier(this);
    }
}
