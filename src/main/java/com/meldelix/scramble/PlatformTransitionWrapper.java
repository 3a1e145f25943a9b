/*
 * Presents an android.transition.Transition through the TransitionImpl interface. initialize must
 * run first: it stores the TransitionStrategy and either wraps it in an AnimatorTransition or
 * casts the supplied object to a Transition. Most configuration calls forward to that transition
 * and return this for chaining, while value capture and animator creation copy data between
 * platform TransitionValues and CapturedViewValues in both directions. Listeners are funnelled
 * through one TransitionListenerList that is registered on the transition only while it holds
 * listeners.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapts an android.transition.Transition to the TransitionImpl API.
 */
@TargetApi(19)
class PlatformTransitionWrapper extends TransitionImpl
{
    /**
     * Platform transition that every TransitionImpl call is forwarded to. It is set only in
     * initialize, so other calls assume initialize ran first.
     */
    Transition transition;
    /**
     * Strategy stored by initialize; the static capture helpers take their strategy as an argument
     * instead of reading this field.
     */
    TransitionStrategy impl;
    /**
     * Single adapter registered on the platform transition; it is null whenever no listeners are
     * held and is created by the first addListener.
     */
    private TransitionListenerList listenerAdapter;

    /**
     * Copies a platform TransitionValues into a CapturedViewValues.
     */
    static void copyToHolder(TransitionValues tv1, CapturedViewValues tv2)
    {
        // A null source leaves the holder untouched instead of clearing it.
        if (tv1 != null) {
            tv2.view = tv1.view;
            if (tv1.values.size() > 0) {
                tv2.values.putAll(tv1.values);
            }
        }
    }

    /**
     * @see #copyToHolder(android.transition.TransitionValues, CapturedViewValues)
     */
    static void copyFromHolder(CapturedViewValues tv2, TransitionValues tv1)
    {
        if (tv2 != null) {
            tv1.view = tv2.view;
            // Copies the view reference and merges map entries into the platform values; entries
            // with the same key are overwritten and others are kept.
            if (tv2.values.size() > 0) {
                tv1.values.putAll(tv2.values);
            }
        }
    }

    /**
     * Lets the strategy capture values on platform TransitionValues by way of a
     * CapturedViewValues.
     */
    static void captureStartValues(TransitionStrategy strategy, TransitionValues tv1)
    {
        // Round-trips through a fresh holder so the strategy sees the existing platform values and
        // its additions are written back into tv1.
        CapturedViewValues tv2 = new CapturedViewValues();
        copyToHolder(tv1, tv2);
        strategy.captureStartValues(tv2);
        copyFromHolder(tv2, tv1);
    }

    /**
     * @see #captureStartValues(TransitionStrategy, android.transition.TransitionValues)
     */
    static void captureEndValues(TransitionStrategy strategy, TransitionValues tv1)
    {
        CapturedViewValues tv2 = new CapturedViewValues();
        copyToHolder(tv1, tv2);
        strategy.captureEndValues(tv2);
        copyFromHolder(tv2, tv1);
    }

    static CapturedViewValues toHolder(TransitionValues tv1)
    {
        // Null maps to null, unlike getTransitionValues below, which always returns a new holder.
        if (tv1 == null) {
            return null;
        }
        CapturedViewValues tv2 = new CapturedViewValues();
        copyToHolder(tv1, tv2);
        return tv2;
    }

    static TransitionValues fromHolder(CapturedViewValues tv2)
    {
        if (tv2 == null) {
            return null;
        }
        TransitionValues tv1 = new TransitionValues();
        copyFromHolder(tv2, tv1);
        return tv1;
    }

    @Override
    public void initialize(TransitionStrategy impl, Object transValue)
    {
        this.impl = impl;

        if (transValue == null) {
            // No platform transition supplied, so wrap the strategy in one
            transition = new AnimatorTransition(impl);
        } else {
            // Any non-null value must be a Transition; another type fails here with
            // ClassCastException.
            transition = (Transition)transValue;
        }
    }

    @Override
    public TransitionImpl addListener(TransitionListener listener)
    {
        // The adapter is added to the platform transition once and later listeners only join its
        // list; for example, two addListener calls give one platform registration holding two
        // listeners.
        if (listenerAdapter == null) {
            listenerAdapter = new TransitionListenerList(this);
            transition.addListener(listenerAdapter);
        }

        listenerAdapter.addListener(listener);

        return this;
    }

    @Override
    public TransitionImpl removeListener(TransitionListener listener)
    {
        if (listenerAdapter != null) {
            listenerAdapter.removeListener(listener);
            // When the last listener is removed, the adapter is unregistered and dropped, so the
            // next addListener registers a fresh one.
            if (listenerAdapter.hasNoListeners()) {
                transition.removeListener(listenerAdapter);
                listenerAdapter = null;
            }
        }

        return this;
    }

    @Override
    public TransitionImpl addTarget(View target)
    {
        transition.addTarget(target);
        return this;
    }

    @Override
    public TransitionImpl addTargetId(int targetId)
    {
        transition.addTarget(targetId);
        return this;
    }

    @Override
    public void captureEndValues(CapturedViewValues values)
    {
        // Seeds platform values from the holder, lets the transition add its captures, then copies
        // the merged result back into the same holder.
        TransitionValues tv = new TransitionValues();
        copyFromHolder(values, tv);
        transition.captureEndValues(tv);
        copyToHolder(tv, values);
    }

    @Override
    public void captureStartValues(CapturedViewValues values)
    {
        TransitionValues tv = new TransitionValues();
        copyFromHolder(values, tv);
        transition.captureStartValues(tv);
        copyToHolder(tv, values);
    }

    @Override
    public Animator createAnimator(ViewGroup root, CapturedViewValues values, CapturedViewValues values2)
    {
        // Either holder may be null, giving a null TransitionValues for that side of the
        // animation.
        TransitionValues tv1 = fromHolder(values);
        TransitionValues tv2 = fromHolder(values2);

        Animator anim = transition.createAnimator(root, tv1, tv2);

        return anim;
    }

    @Override
    public TransitionImpl excludeChildren(View target, boolean exclude)
    {
        transition.excludeChildren(target, exclude);
        return this;
    }

    @Override
    public TransitionImpl excludeChildren(int targetId, boolean exclude)
    {
        transition.excludeChildren(targetId, exclude);
        return this;
    }

    @Override
    public TransitionImpl excludeChildren(Class type, boolean exclude)
    {
        transition.excludeChildren(type, exclude);
        return this;
    }

    @Override
    public TransitionImpl excludeTarget(View target, boolean exclude)
    {
        transition.excludeTarget(target, exclude);
        return this;
    }

    @Override
    public TransitionImpl excludeTarget(int targetId, boolean exclude)
    {
        transition.excludeTarget(targetId, exclude);
        return this;
    }

    @Override
    public TransitionImpl excludeTarget(Class type, boolean exclude)
    {
        transition.excludeTarget(type, exclude);
        return this;
    }

    @Override
    public long getDuration()
    {
        return transition.getDuration();
    }

    @Override
    public TransitionImpl setDuration(long duration)
    {
        transition.setDuration(duration);
        return this;
    }

    @Override
    public TimeInterpolator getInterpolator()
    {
        return transition.getInterpolator();
    }

    @Override
    public TransitionImpl setInterpolator(TimeInterpolator interpolator)
    {
        transition.setInterpolator(interpolator);
        return this;
    }

    @Override
    public String getName()
    {
        return transition.getName();
    }

    @Override
    public long getStartDelay()
    {
        return transition.getStartDelay();
    }

    @Override
    public TransitionImpl setStartDelay(long startDelay)
    {
        transition.setStartDelay(startDelay);
        return this;
    }

    @Override
    public List<Integer> getTargetIds()
    {
        return transition.getTargetIds();
    }

    @Override
    public List<View> getTargets()
    {
        return transition.getTargets();
    }

    @Override
    public String[] getTransitionProperties()
    {
        return transition.getTransitionProperties();
    }

    @Override
    public CapturedViewValues getTransitionValues(View view, boolean start)
    {
        // A holder is returned even when the platform returns null, in which case it stays empty.
        TransitionValues tv = transition.getTransitionValues(view, start);
        CapturedViewValues to = new CapturedViewValues();
        copyToHolder(tv, to);
        return to;
    }

    @Override
    public TransitionImpl removeTarget(View target)
    {
        transition.removeTarget(target);
        return this;
    }

    @Override
    public TransitionImpl removeTargetId(int targetId)
    {
        // Ids of zero or below are ignored; a positive id is removed from the list returned by
        // getTargetIds, matched by Integer value rather than by list index.
        if (targetId > 0) {
            getTargetIds().remove(Integer.valueOf(targetId));
        }
        return this;
    }

    @Override
    public String toString()
    {
        return transition.toString();
    }
}
