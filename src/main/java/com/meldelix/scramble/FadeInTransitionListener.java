/*
 * Tracks one view across a transition: on start it saves the view's alpha and makes it fully
 * opaque, on cancel it puts the saved alpha back, and on end it forces full opacity unless
 * suppressRestore is set.
 */
package com.meldelix.scramble;

import android.view.View;

class FadeInTransitionListener extends TransitionListenerAdapter
{
  boolean suppressRestore = false;
  float alpha;
  final View view;
  final FadeAnimator owner;

  FadeInTransitionListener(FadeAnimator owner, View view)
  {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public void onTransitionEnd(BackportTransition transition)
  {
    if (!this.suppressRestore)
      this.view.setAlpha(1.0F);
  }

  @Override
  public void onTransitionStart(BackportTransition transition)
  {
    this.alpha = this.view.getAlpha();
    this.view.setAlpha(1.0F);
  }

  @Override
  public void onTransitionCancel(BackportTransition transition)
  {
    this.view.setAlpha(this.alpha);
  }
}
