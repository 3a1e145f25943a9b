/*
 * Repeats a child modifier a set number of times or endlessly. Each frame's elapsed time is fed
 * through the child, and the child is reset whenever it finishes, so one frame can cover several
 * passes.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Runs its modifier pLoopCount times (LOOP_CONTINUOUS: for ever).
 */
public class LoopModifier extends DurationModifier {
    public static final int LOOP_CONTINUOUS = -1;

    private final EntityModifier mModifier;
    private final int mLoopCount;
    private int mLoop;

    public LoopModifier(EntityModifier pModifier) {
        this(pModifier, LOOP_CONTINUOUS);
    }

    public LoopModifier(EntityModifier pModifier, int pLoopCount) {
        this(pModifier, pLoopCount, null);
    }

    public LoopModifier(EntityModifier pModifier, int pLoopCount, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        // Total duration is the child's duration times the count, e.g. 2 s × 3 loops = 6 s;
        // endless looping gets infinite duration.
        super(pLoopCount == LOOP_CONTINUOUS ? Float.POSITIVE_INFINITY : pModifier.getDuration() * pLoopCount, pModifierListener);
        mModifier = pModifier;
        mLoopCount = pLoopCount;
    }

    protected LoopModifier(LoopModifier pModifier) {
        // The copy keeps the count and a deep copy of the child, but is built without a listener.
        this(pModifier.mModifier.deepCopy(), pModifier.mLoopCount);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, ModifierTarget pItem) {
        float left = pSecondsElapsed;
        // The loop ends when the frame's time is used up or the child has zero duration, since a
        // zero-length child would consume no time and never end the loop.
        do {
            // onUpdate returns the seconds the child used, so leftover time carries into the
            // restarted child; e.g. 0.5 s given to a child with 0.3 s left leaves 0.2 s for the
            // next pass.
            left -= mModifier.onUpdate(left, pItem);
            if (mModifier.isFinished()) {
                mLoop++;
                if (mLoopCount != LOOP_CONTINUOUS && mLoop >= mLoopCount) {
                    return;
                }
                mModifier.reset();
            }
        } while (left > 0 && mModifier.getDuration() > 0);
    }

    @Override
    public void reset() {
        super.reset();
        mLoop = 0;
        mModifier.reset();
    }

    @Override
    public LoopModifier deepCopy() {
        return new LoopModifier(this);
    }
}
