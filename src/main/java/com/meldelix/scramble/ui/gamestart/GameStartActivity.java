/*
 * Hosts the game start screen. onCreate sets the layout and then loads the first fragment.
 * newFragment builds that fragment with animation turned on and with the match-of-the-day flag
 * copied from the launching intent. onPause stops energy updates and, when enabled, tells SessionM
 * the activity paused.
 */
package com.meldelix.scramble.ui.gamestart;

import android.os.Bundle;

import com.sessionm.api.SessionM;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.scramble.ui.base.GameVersusActivity;

public class GameStartActivity extends GameVersusActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(getActivityLayoutId());
    loadInitialFragment();
  }

  @Override
  public String getActionBarTitle()
  {
    return getResources().getString(R.string.game_start_title);
  }

  @Override
  protected boolean shouldShowTokensInActionBar()
  {
    // tokens are not shown in the action bar on the game start screen
    return false;
  }

  @Override
  public void onPause()
  {
    super.onPause();

    // stop receiving energy updates while paused
    ManagerRegistry.getGameCenter().removeEnergyObserver(this);

    if (ScrambleAppConfig.isSessionMActive()) {
      SessionM.getInstance().onActivityPause(this);
    }
  }

  @Override
  protected BaseFragment newFragment()
  {
    GameStartFragment gsf = new GameStartFragment();
    Bundle args = new Bundle();
    // GameStartFragment reads these key strings, so they must match its lookups.
    args.putBoolean("ARGS_SHOULD_ANIMATE_KEY", true);
    // If the intent has no such extra, the flag defaults to false.
    args.putBoolean("ARGS_IS_MOTD", getIntent().getBooleanExtra("ARGS_IS_MOTD", false));
    gsf.setArguments(args);
    return gsf;
  }
}
