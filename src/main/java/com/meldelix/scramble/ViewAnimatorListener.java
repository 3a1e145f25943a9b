/*
 * Animator listener bound to the AnimationOwner passed at construction, overriding only the end
 * callback of AnimatorListenerAdapter.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ViewAnimatorListener extends AnimatorListenerAdapter {

    final AnimationOwner owner;

    ViewAnimatorListener(AnimationOwner owner) {
        this.owner = owner;
    }

    @Override public void onAnimationEnd(Animator animator) {
    }

}
