/*
 * Styles the pull-to-refresh header on the game list by supplying the action bar background
 * drawable and height from app resources.
 */
package com.meldelix.scramble.ui.gamelist;

import android.content.Context;
import android.graphics.drawable.Drawable;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarTransformer;
import com.meldelix.scramble.paid.R;

public class GameListHeaderTransformer extends ActionBarTransformer
{
  @Override
  protected Drawable getActionBarBackground(Context context)
  {
    return context.getResources().getDrawable(R.drawable.action_bar_background);
  }

  @Override
  protected int getActionBarSize(Context context)
  {
    // getDimension returns pixels as a float and the cast drops the fraction, so 56.7 becomes 56.
    return (int)context.getResources().getDimension(R.dimen.action_bar_height_gamelist);
  }
}
