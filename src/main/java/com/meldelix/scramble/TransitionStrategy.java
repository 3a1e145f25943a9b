/*
 * Declares capturing start and end view values and building an Animator between them inside a
 * scene root.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.view.ViewGroup;

interface TransitionStrategy {

    void captureEndValues(CapturedViewValues transitionValues);

    void captureStartValues(CapturedViewValues transitionValues);

    Animator createAnimator(ViewGroup sceneRoot, CapturedViewValues startValues, CapturedViewValues endValues);

}
