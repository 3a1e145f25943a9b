/*
 * Declares what a transition implementation must provide: the views it targets or excludes, its
 * timing and interpolator, its listeners, how it captures view values at the start and the end,
 * and how it builds an Animator from those values. The only concrete method,
 * addListener(TransitionStrategy), forwards to initialize. So a strategy is set up through
 * initialize, and this class does not store it.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Abstract transition API. Most mutators return a TransitionImpl, so calls can be chained on the
 * result.
 */
abstract class TransitionImpl {

	/**
	 * Convenience form that passes null as the extra argument. Subclasses must accept a null extra
	 * in initialize.
	 */
	public void addListener(final TransitionStrategy strategy) {
		this.initialize(strategy, null);
	}

	public abstract TransitionImpl addTargetId(int targetId);
	public abstract TransitionImpl addTarget(View target);
	/**
	 * Unlike the TransitionStrategy overload, which returns void, this overload returns a
	 * TransitionImpl and so can be chained.
	 */
	public abstract TransitionImpl addListener(
			TransitionListener listener);
	/**
	 * excludeTarget and excludeChildren each come in three forms, taking an id, a View or a Class,
	 * and every form also takes a boolean flag.
	 */
	public abstract TransitionImpl excludeTarget(int targetId,
			boolean exclude);
	public abstract TransitionImpl excludeTarget(View target,
			boolean exclude);
	public abstract TransitionImpl excludeTarget(Class type,
			boolean exclude);
	public abstract CapturedViewValues getTransitionValues(View view,
			boolean start);
	public abstract TransitionImpl removeTargetId(int targetId);
	public abstract TransitionImpl removeTarget(View target);
	public abstract TransitionImpl excludeChildren(int targetId,
			boolean exclude);
	public abstract TransitionImpl excludeChildren(View target,
			boolean exclude);
	public abstract TransitionImpl removeListener(
			TransitionListener listener);
	public abstract TransitionImpl excludeChildren(Class type,
			boolean exclude);
	public abstract TransitionImpl setStartDelay(long startDelay);
	public abstract TransitionImpl setDuration(long duration);
	public abstract long getDuration();
	public abstract long getStartDelay();
	public abstract List<Integer> getTargetIds();
	public abstract List<View> getTargets();
	public abstract TransitionImpl setInterpolator(
			TimeInterpolator interpolator);
	public abstract TimeInterpolator getInterpolator();
	public abstract String getName();
	public abstract String[] getTransitionProperties();
	public abstract Animator createAnimator(ViewGroup sceneRoot,
			CapturedViewValues startValues,
			CapturedViewValues endValues);
	/**
	 * Both capture methods return void, so whatever they record goes into the CapturedViewValues
	 * they are passed or into the implementation's own state.
	 */
	public abstract void captureStartValues(CapturedViewValues transitionValues);
	public abstract void captureEndValues(CapturedViewValues transitionValues);
	public abstract void initialize(TransitionStrategy strategy, Object extra);

}
