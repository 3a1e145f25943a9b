/*
 * Combines several entity modifiers so that each update step is handed to all of them at once. Its
 * own duration, kept by DurationModifier, is the longest child duration, fixed when it is built.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

import java.util.ArrayList;

/**
 * Runs its modifiers side by side; it lasts as long as the longest of them.
 */
public class ParallelModifier extends DurationModifier {
    private final EntityModifier[] mModifiers;

    public ParallelModifier(EntityModifier... pModifiers) {
        this(null, pModifiers);
    }

    public ParallelModifier(IModifier.IModifierListener<ModifierTarget> pModifierListener, EntityModifier... pModifiers) {
        // For example, children lasting 0.5 s and 2 s give 2 s, and no children give 0.
        super(longest(pModifiers), pModifierListener);
        mModifiers = pModifiers;
    }

    protected ParallelModifier(ParallelModifier pModifier) {
        super(pModifier);
        // Builds a new array and fills it with each child's deepCopy, so the copy never holds the
        // source's array or child references.
        mModifiers = new EntityModifier[pModifier.mModifiers.length];
        for (int i = 0; i < mModifiers.length; i++) {
            mModifiers[i] = pModifier.mModifiers[i].deepCopy();
        }
    }

    private static float longest(EntityModifier[] pModifiers) {
        float duration = 0;
        for (EntityModifier m : pModifiers) {
            duration = Math.max(duration, m.getDuration());
        }
        return duration;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, ModifierTarget pItem) {
        for (EntityModifier m : mModifiers) {
            // Every child gets the full elapsed time on each frame, including children shorter
            // than the whole.
            m.onUpdate(pSecondsElapsed, pItem);
        }
    }

    @Override
    public void reset() {
        // Resets both its own timing and every child, so a reused instance restarts all of them
        // together.
        super.reset();
        for (EntityModifier m : mModifiers) {
            m.reset();
        }
    }

    @Override
    public ParallelModifier deepCopy() {
        return new ParallelModifier(this);
    }
}
