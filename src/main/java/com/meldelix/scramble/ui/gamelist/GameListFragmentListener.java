/*
 * Declares the requests a GameListFragment sends to its host, on top of the base fragment listener
 * contract; the host decides how each navigation, close or refresh is carried out.
 */
package com.meldelix.scramble.ui.gamelist;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import com.meldelix.scramble.ui.base.WFBaseFragmentListener;

/**
 * Implemented by the host of a GameListFragment to carry out its navigation requests. Most calls
 * pass the requesting fragment so the host knows the source.
 */
public abstract interface GameListFragmentListener extends WFBaseFragmentListener
{
  public abstract void onClose(GameListFragment fragment);

  /**
   * Takes no fragment, unlike the screen-opening calls around it.
   */
  public abstract void onGameCenterRefresh();

  public abstract void showForcedUpgrade(GameListFragment fragment);

  public abstract void showGame(GameListFragment fragment);

  public abstract void showGameCreate(GameListFragment fragment);

  public abstract void showGameListFragment();

  public abstract void showRecentOpponents(GameListFragment fragment);

  public abstract void showStore(GameListFragment fragment);

  public abstract void showTermsOfService(GameListFragment fragment);

  public abstract void showTournamentSpinner(GameListFragment fragment);

  public abstract void showTournaments(GameListFragment fragment);

  public abstract void showUserProfile(GameListFragment fragment);

  public abstract void showUserSearch(GameListFragment fragment);

  /**
   * Carries the address to open along with the requesting fragment.
   */
  public abstract void showWebsite(GameListFragment fragment, String url);

  /**
   * The only method here that returns a value: the host hands back its PullToRefreshAttacher from
   * the actionbarpulltorefresh library.
   */
  public abstract PullToRefreshAttacher getPullToRefreshAttacher();
}
