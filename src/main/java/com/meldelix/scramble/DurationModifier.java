/*
 * Base of the timed modifiers: onUpdate starts the modifier on its first step, gives the subclass
 * its part of each frame's time and finishes it once the duration is used up, telling the
 * listeners at the start and at the end. Elapsed time, the started and finished flags and the
 * listeners belong to each instance; reset clears the first three so the same modifier can run
 * again.
 */
package com.meldelix.scramble;

import org.andengine.util.modifier.IModifier;

import java.util.ArrayList;
import java.util.List;

/**
 * A modifier that runs for a set time: it tells its listeners when it starts, changes its entity
 * on each step (onManagedUpdate) and tells them when its time is up.
 */
public abstract class DurationModifier implements EntityModifier {
    protected float mDuration;
    protected float mSecondsElapsed;
    protected boolean mStarted;
    protected boolean mFinished;
    protected boolean mAutoUnregisterWhenFinished = true;
    /**
     * Listeners are called in the order added; null is never added, but the same listener may be
     * added twice and is then called twice.
     */
    protected final List<IModifier.IModifierListener<ModifierTarget>> mModifierListeners =
            new ArrayList<IModifier.IModifierListener<ModifierTarget>>(2);

    protected DurationModifier(float pDuration) {
        mDuration = pDuration;
    }

    protected DurationModifier(float pDuration, IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        this(pDuration);
        if (pModifierListener != null) {
            addModifierListener(pModifierListener);
        }
    }

    /**
     * Copies only the duration: the copy is unstarted, has no listeners and auto-unregister on.
     */
    protected DurationModifier(DurationModifier pDurationModifier) {
        this(pDurationModifier.mDuration);
    }

    @Override public float getDuration() { return mDuration; }
    @Override public float getSecondsElapsed() { return mSecondsElapsed; }
    @Override public boolean isFinished() { return mFinished; }
    @Override public boolean isAutoUnregisterWhenFinished() { return mAutoUnregisterWhenFinished; }
    @Override public void setAutoUnregisterWhenFinished(boolean pAutoUnregister) { mAutoUnregisterWhenFinished = pAutoUnregister; }

    @Override
    public void addModifierListener(IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        if (pModifierListener != null) {
            mModifierListeners.add(pModifierListener);
        }
    }

    @Override
    public boolean removeModifierListener(IModifier.IModifierListener<ModifierTarget> pModifierListener) {
        return mModifierListeners.remove(pModifierListener);
    }

    @Override
    public void reset() {
        // Listeners are kept, so after a reset they are told again when the modifier starts once
        // more.
        mSecondsElapsed = 0;
        mStarted = false;
        mFinished = false;
    }

    /** Steps the modifier; returns the seconds it used of pSecondsElapsed. */
    @Override
    public float onUpdate(float pSecondsElapsed, ModifierTarget pItem) {
        // A finished modifier uses no time, leaving the whole step to whatever the caller runs
        // next.
        if (mFinished) {
            return 0;
        }
        if (!mStarted) {
            mStarted = true;
            onManagedInitialize(pItem);
            // Looping over a copy lets a listener add or remove listeners during the call without
            // breaking the iteration.
            for (IModifier.IModifierListener<ModifierTarget> l : new ArrayList<IModifier.IModifierListener<ModifierTarget>>(mModifierListeners)) {
                l.onModifierStarted(this, pItem);
            }
        }
        // Uses no more than the time left: a 0.3 s step with 0.2 s left uses 0.2 and returns it,
        // so the caller can pass the other 0.1 s on.
        float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
        // A negative step would otherwise move the elapsed time backwards.
        if (used < 0) {
            used = 0;
        }
        mSecondsElapsed += used;
        // Runs even when 0 seconds were used, after mSecondsElapsed has been advanced.
        onManagedUpdate(used, pItem);
        // A duration of 0 finishes on the very first step, right after the start notice.
        if (mSecondsElapsed >= mDuration) {
            mSecondsElapsed = mDuration;
            mFinished = true;
            // mFinished is already true here, so a listener that steps the modifier again gets 0
            // back and no second finish notice.
            for (IModifier.IModifierListener<ModifierTarget> l : new ArrayList<IModifier.IModifierListener<ModifierTarget>>(mModifierListeners)) {
                l.onModifierFinished(this, pItem);
            }
        }
        return used;
    }

    protected void onManagedInitialize(ModifierTarget pItem) {
    }

    protected abstract void onManagedUpdate(float pSecondsElapsed, ModifierTarget pItem);

    @Override
    public abstract DurationModifier deepCopy();
}
