package com.meldelix.scramble;

import android.animation.Animator;
import android.view.ViewGroup;

// Forwards the transition callbacks to the wrapped strategy.
class TransitionWrapper extends Transition3
{
    private TransitionStrategy strategy;

    public TransitionWrapper(TransitionStrategy strategy)
    {
        super();
        this.strategy = strategy;
    }

    @Override
    public void captureStartValues(TransitionValues2 transitionValues)
    {
        strategy.captureStartValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues2 transitionValues)
    {
        strategy.captureEndValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues2 startValues,
                                   TransitionValues2 endValues)
    {
        return strategy.createAnimator(sceneRoot, startValues, endValues);
    }
}
