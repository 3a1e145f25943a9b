package com.meldelix.scramble.ui.base;

/**
 * Implemented by the host. onClose is called on a close click or when the layout has no web view.
 */
public abstract interface BaseWebFragment$BaseWebFragmentListener
  extends WFBaseFragmentListener
{
  public abstract void onClose(BaseWebFragment paramBaseWebFragment);
}
