package com.meldelix.scramble;

import android.view.View;

class ax extends AnimatorListener2
{
  /**
   * When set, the end of the transition leaves alpha as it is.
   */
  boolean suppressRestore = false;
  float alpha;
  final View view;
  final FadeAnimator owner;

  ax(FadeAnimator owner, View view)
  {
    this.owner = owner;
    this.view = view;
  }

  @Override
  public void onTransitionEnd(Transition3 transition)
  {
    if (!this.suppressRestore)
      this.view.setAlpha(1.0F);
  }

  @Override
  public void onTransitionStart(Transition3 transition)
  {
    // Saved so a cancelled transition can restore the prior alpha.
    this.alpha = this.view.getAlpha();
    this.view.setAlpha(1.0F);
  }

  @Override
  public void onTransitionCancel(Transition3 transition)
  {
    this.view.setAlpha(this.alpha);
  }
}
