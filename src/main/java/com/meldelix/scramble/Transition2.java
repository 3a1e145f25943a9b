package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Abstract transition API. Most mutators return a Transition2, so calls can be chained on the
 * result.
 */
abstract class Transition2 {

	/**
	 * Convenience form that passes null as the extra argument. Subclasses must accept a null extra
	 * in initialize.
	 */
	public void addListener(final TransitionStrategy strategy) {
		this.initialize(strategy, null);
	}

	public abstract Transition2 addTargetId(int targetId);
	public abstract Transition2 addTarget(View target);
	public abstract Transition2 addListener(
			TransitionListener listener);
	public abstract Transition2 excludeTarget(int targetId,
			boolean exclude);
	public abstract Transition2 excludeTarget(View target,
			boolean exclude);
	public abstract Transition2 excludeTarget(Class type,
			boolean exclude);
	/**
	 * The start flag chooses whether the start or the end capture for the view is returned.
	 */
	public abstract TransitionValues2 getTransitionValues(View view,
			boolean start);
	public abstract Transition2 removeTargetId(int targetId);
	public abstract Transition2 removeTarget(View target);
	public abstract Transition2 excludeChildren(int targetId,
			boolean exclude);
	public abstract Transition2 excludeChildren(View target,
			boolean exclude);
	public abstract Transition2 removeListener(
			TransitionListener listener);
	public abstract Transition2 excludeChildren(Class type,
			boolean exclude);
	public abstract Transition2 setStartDelay(long startDelay);
	public abstract Transition2 setDuration(long duration);
	public abstract long getDuration();
	public abstract long getStartDelay();
	public abstract List<Integer> getTargetIds();
	public abstract List<View> getTargets();
	public abstract Transition2 setInterpolator(
			TimeInterpolator interpolator);
	public abstract TimeInterpolator getInterpolator();
	public abstract String getName();
	public abstract String[] getTransitionProperties();
	/**
	 * Receives the values filled in by captureStartValues and captureEndValues.
	 */
	public abstract Animator createAnimator(ViewGroup sceneRoot,
			TransitionValues2 startValues,
			TransitionValues2 endValues);
	public abstract void captureStartValues(TransitionValues2 transitionValues);
	public abstract void captureEndValues(TransitionValues2 transitionValues);
	public abstract void initialize(TransitionStrategy strategy, Object extra);

}
