/*
 * Runs when a removed boost's overlay finishes animating: it hides the overlay and detaches it
 * from its parent, so the overlay is no longer laid out or drawn.
 */
package com.meldelix.scramble;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.scramble.ui.powerup.ChooseBoostsView;

/**
 * End of a removed boost's shrink in the boost selection: takes its overlay off the screen.
 */
public class BoostOverlayDismissAnimationListener extends AnimationUtils.SimpleAnimationListener {
    private final ChooseBoostsView mView;
    private final View mOverlay;

    public BoostOverlayDismissAnimationListener(ChooseBoostsView view, View overlay) {
        mView = view;
        mOverlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mOverlay.setVisibility(View.GONE);
        // The check covers an overlay that is already detached (null parent) or whose parent is
        // not a ViewGroup; in both cases only the visibility change applies.
        if (mOverlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
        }
    }
}
