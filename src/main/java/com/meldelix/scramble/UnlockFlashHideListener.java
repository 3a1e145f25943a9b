/*
 * An animation listener that sets the given view group to GONE when the animation it listens to
 * ends.
 */
package com.meldelix.scramble;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.meldelix.scramble.test.DebugFragment;
import com.meldelix.scramble.ui.AnimationUtils;

/**
 * Hides the unlock flash once its fade-out has played.
 */
public class UnlockFlashHideListener extends AnimationUtils.SimpleAnimationListener {
    final DebugFragment fragment;
    final ViewGroup group;

    public UnlockFlashHideListener(DebugFragment fragment, ViewGroup group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the group also stops taking space in its parent's layout.
        this.group.setVisibility(View.GONE);
    }
}
