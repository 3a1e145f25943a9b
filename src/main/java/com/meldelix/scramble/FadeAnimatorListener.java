/*
 * Settles views after a fade. On a normal end it resets the faded view's alpha to 1 and applies
 * the target visibility. On cancel it restores a saved alpha and skips the visibility change. In
 * both cases an optional view is removed from the overlay obtained through OverlayHelper.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class FadeAnimatorListener extends AnimatorListenerAdapter {
    final FadeAnimator helper;
    final View fadingView;
    final View visibilityView;
    final int targetVisibility;
    final View removeView;
    final ViewGroup overlay;
    boolean cancelled = false;
    /**
     * A negative value means no alpha was saved, so cancel restores only values of 0 or more;
     * nothing in this class assigns it.
     */
    float restoreAlpha = -1;

    FadeAnimatorListener(FadeAnimator helper, View fadingView, View visibilityView, int targetVisibility, View removeView, ViewGroup overlay) {
        this.helper = helper;
        this.fadingView = fadingView;
        this.visibilityView = visibilityView;
        this.targetVisibility = targetVisibility;
        this.removeView = removeView;
        this.overlay = overlay;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        if (restoreAlpha >= 0) {
            fadingView.setAlpha(restoreAlpha);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel too, so this flag keeps a cancelled
        // fade from being forced to full opacity.
        if (!cancelled) {
            fadingView.setAlpha(1);
        }
        if( (visibilityView != null) && !cancelled ){
            visibilityView.setVisibility(targetVisibility);
        }
        if (removeView != null) {
            OverlayHelper.getOverlay(overlay).remove(removeView);
        }
    }
}
