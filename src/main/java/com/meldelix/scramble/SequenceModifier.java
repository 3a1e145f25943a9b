/*
 * Plays child modifiers in turn on one target. Each update gives the current child the frame's
 * seconds, and once that child finishes, the seconds it did not use go to the next child, so one
 * frame can end a child and start another. reset rewinds the index and all children, and deepCopy
 * copies each child.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Runs its modifiers one after the other.
 */
public class SequenceModifier extends DurationModifier {
    private final EntityModifier[] mModifiers;
    private int mCurrentIndex;

    public SequenceModifier(EntityModifier... pModifiers) {
        this(null, pModifiers);
    }

    public SequenceModifier(IModifier.IModifierListener<ModifierTarget> pModifierListener, EntityModifier... pModifiers) {
        // Children of 0.5 s and 1.0 s give a duration of 1.5 s.
        super(total(pModifiers), pModifierListener);
        mModifiers = pModifiers;
    }

    protected SequenceModifier(SequenceModifier pModifier) {
        super(pModifier);
        mModifiers = new EntityModifier[pModifier.mModifiers.length];
        for (int i = 0; i < mModifiers.length; i++) {
            mModifiers[i] = pModifier.mModifiers[i].deepCopy();
        }
    }

    private static float total(EntityModifier[] pModifiers) {
        float duration = 0;
        for (EntityModifier m : pModifiers) {
            duration += m.getDuration();
        }
        return duration;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, ModifierTarget pItem) {
        float left = pSecondsElapsed;
        while (mCurrentIndex < mModifiers.length) {
            EntityModifier current = mModifiers[mCurrentIndex];
            // The return value is taken as the seconds the child used, so 0.4 s arriving with 0.2
            // s left in a child leaves 0.2 s for the next one.
            left -= current.onUpdate(left, pItem);
            if (!current.isFinished()) {
                break;
            }
            mCurrentIndex++;
            // With no time left, only the zero-length children that follow still run in this
            // frame.
            if (left <= 0 && mCurrentIndex < mModifiers.length && mModifiers[mCurrentIndex].getDuration() > 0) {
                break;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        mCurrentIndex = 0;
        for (EntityModifier m : mModifiers) {
            m.reset();
        }
    }

    @Override
    public SequenceModifier deepCopy() {
        return new SequenceModifier(this);
    }
}
