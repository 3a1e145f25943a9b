/*
 * Adapts a TransitionStrategy to the platform Transition API. Start and end value capture goes
 * through PlatformTransitionWrapper together with the strategy. Animator creation converts both
 * TransitionValues to holders and hands them to the strategy.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.ViewGroup;

/**
 * A Transition implementation that retrieves start/end values and the
 * Animator from a {@code TransitionStrategy}.
 */
class AnimatorTransition extends Transition {

    /**
     * Every override reads this strategy, so it must be non-null before the framework calls any of
     * them.
     */
    private TransitionStrategy provider;

    public AnimatorTransition(TransitionStrategy provider) {
        this.provider = provider;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        PlatformTransitionWrapper.captureStartValues(provider, transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        PlatformTransitionWrapper.captureEndValues(provider, transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        return provider.createAnimator(sceneRoot, PlatformTransitionWrapper.toHolder(startValues),
                                       PlatformTransitionWrapper.toHolder(endValues));
    }
}
