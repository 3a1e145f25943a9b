/*
 * Animates an entity along MoveModifier's straight path while offsetting y by a sine arc, so the
 * entity leaves and lands exactly on the straight path.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Moves its entity from one position to another in a hop: half a sine wave of pJumpHeight
 * upwards on top of the straight move.
 */
public class JumpModifier extends MoveModifier {
    /**
     * Peak offset, subtracted from y halfway through the move; zero gives a plain move.
     */
    private final float mJumpHeight;

    public JumpModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, float pJumpHeight) {
        this(pDuration, pFromX, pToX, pFromY, pToY, pJumpHeight, null, null);
    }

    public JumpModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, float pJumpHeight,
                        IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        this(pDuration, pFromX, pToX, pFromY, pToY, pJumpHeight, null, pModifierListener);
    }

    public JumpModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, float pJumpHeight,
                        EaseFunction pEaseFunction, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pFromX, pToX, pFromY, pToY, pEaseFunction, pModifierListener);
        mJumpHeight = pJumpHeight;
    }

    /**
     * Used by deepCopy so each copy keeps the same jump height.
     */
    protected JumpModifier(JumpModifier pModifier) {
        super(pModifier);
        mJumpHeight = pModifier.mJumpHeight;
    }

    @Override
    protected void onSetValues(ModifierTarget pItem, float pPercentageDone, float pX, float pY) {
        // sin(p·π) is 0 at p = 0 and p = 1 and 1 at p = 0.5, so the offset vanishes at both ends;
        // e.g. height 40 at 25% done subtracts about 28.3 (40 × 0.707) from y.
        super.onSetValues(pItem, pPercentageDone, pX, pY - mJumpHeight * (float) Math.sin(pPercentageDone * Math.PI));
    }

    @Override
    public JumpModifier deepCopy() {
        return new JumpModifier(this);
    }
}
