package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

/**
 * Changes nothing: it only lets its time pass (a pause in a sequence, or a timed callback).
 */
public class DelayModifier extends DurationModifier {
    public DelayModifier(float pDuration) {
        super(pDuration);
    }

    public DelayModifier(float pDuration, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        super(pDuration, pModifierListener);
    }

    protected DelayModifier(DelayModifier pDelayModifier) {
        super(pDelayModifier);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, ModifierTarget pItem) {
    }

    @Override
    public DelayModifier deepCopy() {
        return new DelayModifier(this);
    }
}
