/*
 * Cleans up after a fade animation ends. It restores the faded view to full opacity, may set a
 * final visibility on a second view, and may remove a third view from the container's overlay.
 * Either of the last two views may be null, and that step is then skipped.
 */
package com.meldelix.scramble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ViewTransitionListener extends AnimatorListenerAdapter {

  final FadeAnimator owner;
  final View fadingView, hiddenView;
  /**
   * One of View's visibility constants, applied to hiddenView only when hiddenView is non-null.
   */
  final int finalVisibility;
  final View removedView;
  final ViewGroup container;

  ViewTransitionListener(final FadeAnimator owner, final View fadingView, final View hiddenView, final int finalVisibility, final View removedView, final ViewGroup container) {
    this.owner = owner;
    this.fadingView = fadingView;
    this.hiddenView = hiddenView;
    this.finalVisibility = finalVisibility;
    this.removedView = removedView;
    this.container = container;
  }

  @Override
  public void onAnimationEnd(final Animator animation) {
    // Reset so the view shows fully opaque the next time it is used, whatever alpha the animation
    // left it at.
    fadingView.setAlpha(1F);

    if (hiddenView != null)
      hiddenView.setVisibility(finalVisibility);

    // container must be non-null whenever removedView is set, because its overlay is looked up
    // only in that case.
    if (removedView != null)
      OverlayHelper.getOverlay(container).remove(removedView);
  }
}
