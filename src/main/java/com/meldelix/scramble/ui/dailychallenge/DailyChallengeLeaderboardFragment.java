/*
 * Specializes the shared leaderboard fragment for the daily challenge. Arguments supply a
 * leaderboard name, a period offset and a rules-screen flag, with defaults for the first two. The
 * name and offset are joined into the fetch key, and refreshUI passes them to the leaderboard
 * center to load the rows. The list-position and reset-time hooks are left empty.
 * notifyPageSelected logs a view event, then refreshes, forcing a network fetch at most once.
 */
package com.meldelix.scramble.ui.dailychallenge;

import android.os.Bundle;

import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.AndroidUtils;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.ui.leaderboard.LeaderboardFragment;

public class DailyChallengeLeaderboardFragment extends LeaderboardFragment
{

  /**
   *  All arguments are optional
   */
  protected boolean mIsFromRulesScreen;
  protected String mLeaderboardName;
  protected String mPeriodOffset;

  @Override
  protected void assembleFetchKeyOrFail()
  {
    // Without an activity the method returns early, leaving mLeaderboardFetchKey as it was.
    if(getActivity() == null)
    {
      return;
    }

    // Null is replaced with defaults in extractArguments, but an empty string is not, so an empty
    // name or offset argument ends up here and finishes the host activity.
    if(mLeaderboardName == null || mLeaderboardName.isEmpty())
    {
      getActivity().finish();
    }
    else if(mPeriodOffset == null || mPeriodOffset.isEmpty())
    {
      getActivity().finish();
    }
    else
    {
      // The key is plain concatenation; with the defaults, "daily7---DailyChallenge" and "0" give
      // "daily7---DailyChallenge0".
      mLeaderboardFetchKey = new StringBuilder(mLeaderboardName).append(mPeriodOffset).toString();
    }
  }

  @Override
  protected void extractArguments()
  {
    super.extractArguments();

    Bundle args = getArguments();
    if(args != null)
    {
      mLeaderboardName = args.getString("LEADERBOARD_NAME");
      mPeriodOffset = args.getString("PERIOD_OFFSET");
      // getBoolean yields false when the key is absent, so the results family is logged by
      // default.
      mIsFromRulesScreen = args.getBoolean("IS_FROM_RULES_SCREEN");
    }

    if(mLeaderboardName == null)
    {
      mLeaderboardName = "daily7---DailyChallenge";
    }

    if(mPeriodOffset == null)
    {
      mPeriodOffset = "0";
    }
  }

  @Override
  protected void refreshUI(boolean force)
  {
    // getAndSet issues the request only if the flag was false, so further calls are ignored while
    // the flag stays set.
    if(mIsRefreshingUI.getAndSet(true) == false)
    {
      ManagerRegistry.getLeaderboardCenter().getDailyChallengeRowData(
          getContext(), mLeaderboardName, mPeriodOffset, force, mLeaderboardFetchKey);
    }
  }

  @Override
  protected void updateLeaderboardResetTime()
  {
    // not used for the daily challenge leaderboard
  }

  @Override
  protected void recordCurrentListPosition(int position)
  {
    // not used for the daily challenge leaderboard
  }

  @Override
  protected void restoreCurrentListPosition(int position)
  {
    // not used for the daily challenge leaderboard
  }

  public void notifyPageSelected()
  {
    boolean force = false;
    // Only the first selection can force a fetch, and only when the network is available; later
    // selections pass force as false.
    if(!mHasForceFetchOnVisible)
    {
      mHasForceFetchOnVisible = true;
      force = AndroidUtils.isNetworkAvailable(getContext());
    }
    ztrackOnViewLeaderboardTab();
    refreshUI(force);
  }


  @Override
  protected String getOnLeaderboardCellCreateType() {
    return WFGame.WFGameCreationType.DailyChallengeLeaderboard.name();
  }

  @Override
  protected String getOnLeaderboardCellFlowZtrack() {
    return "dc_leaderboard";
  }

  @Override
  protected void ztrackOnViewLeaderboardTab()
  {
    ZtGenus clickTarget = null;
    try {
      // valueOf throws for a null name or a name that matches no constant; either case leaves
      // clickTarget null, and the event is still logged.
      clickTarget = ZtGenus.valueOf(mZTrackBoardName);
    } catch (Exception e) {
      // NOP
    }

    // The count is -1 when no adapter exists yet.
    int numPlayers = (mAdapter != null) ? mAdapter.getCount() : -1;
    Services.getAnalytics().logEvent(ZtCounter.FLOWS, ZtKingdom.NEW_DC, ZtPhylum.LEADERBOARD, ZtClass.VIEW,
        mIsFromRulesScreen ? ZtFamily.RULES : ZtFamily.CHALLNEGE_RESULTS, clickTarget, numPlayers);
  }
}
