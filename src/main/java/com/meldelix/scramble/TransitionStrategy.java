package com.meldelix.scramble;

import android.animation.Animator;
import android.view.ViewGroup;

interface TransitionStrategy {

    void captureEndValues(TransitionValues2 transitionValues2);

    void captureStartValues(TransitionValues2 transitionValues2);

    Animator createAnimator(ViewGroup sceneRoot, TransitionValues2 startValues, TransitionValues2 endValues);

}
