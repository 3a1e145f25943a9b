package com.meldelix.scramble;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.meldelix.scramble.test.DebugFragment;

/**
 * Hides the unlock flash once its fade-out has played.
 */
public class UnlockFlashHideListener implements Animation.AnimationListener {
    final DebugFragment fragment;
    final ViewGroup group;

    public UnlockFlashHideListener(DebugFragment fragment, ViewGroup group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.group.setVisibility(View.GONE);
    }
}
