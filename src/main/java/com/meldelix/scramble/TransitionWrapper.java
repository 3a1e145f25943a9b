/*
 * Adapts a TransitionStrategy to the BackportTransition base type, so a strategy can be used
 * wherever that transition is expected. Capturing start values, capturing end values and creating
 * the animator are each passed straight to the strategy, and its results are returned unchanged.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.view.ViewGroup;

// Forwards the transition callbacks to the wrapped strategy.
class TransitionWrapper extends BackportTransition
{
    /**
     * Set only in the constructor and never replaced afterwards.
     */
    private TransitionStrategy strategy;

    public TransitionWrapper(TransitionStrategy strategy)
    {
        super();
        this.strategy = strategy;
    }

    @Override
    public void captureStartValues(CapturedViewValues transitionValues)
    {
        strategy.captureStartValues(transitionValues);
    }

    @Override
    public void captureEndValues(CapturedViewValues transitionValues)
    {
        strategy.captureEndValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, CapturedViewValues startValues,
                                   CapturedViewValues endValues)
    {
        return strategy.createAnimator(sceneRoot, startValues, endValues);
    }
}
