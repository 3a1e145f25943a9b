package com.meldelix.wfframework.andengine;

import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.game.GameFragment;
import com.meldelix.wfframework.ui.game.WFGameActivity;

/**
 * Game activity.
 */
public class WFAndEngineActivity extends WFGameActivity
{
  @Override
  public void onWindowFocusChanged(final boolean hasFocus)
  {
    // The activity handles focus first, then the game fragment is told.
    super.onWindowFocusChanged(hasFocus);

    // Pass the window focus change on to the game fragment, if one is shown.
    BaseFragment dialog = getTopFragment();

    // Only a GameFragment gets the focus change. Other dialog fragments get nothing.
    if (dialog != null && dialog instanceof GameFragment)
    {
      ((GameFragment)dialog).onWindowFocusChanged(hasFocus);
    }
  }
}
