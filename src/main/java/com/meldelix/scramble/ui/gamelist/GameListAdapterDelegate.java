/*
 * Callbacks the game list adapter hands user actions to. Most are plain taps with no data. Game
 * actions carry the WFGame or its id, plus message text for chat. Others open a URL or Intent,
 * force a refresh, show a user's profile, or report that the create-game panel has loaded.
 */
package com.meldelix.scramble.ui.gamelist;

import android.content.Intent;

import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;

public interface GameListAdapterDelegate {
  void onOptionsClicked();

  void onUsernameClicked();

  void onBuildDetailsClicked();

  void onTournamentsClicked();

  void onSoloModeClicked();

  void onWeeklyLeaderboardClicked();

  void onRecentOpponentClicked();

  void onDailyChallengeClicked();

  void onStoreClicked();

  /**
   * Deletion identifies the game by id only, not by WFGame.
   */
  void onGameDeleteClicked(long gameId);

  void onNudgeClicked(WFGame game);

  void onChatClicked(WFGame game, String message);

  void onRematchClicked(WFGame game);

  void loadUrlFromGamesListFooter(String url);

  void onLaunchIntent(Intent intent);

  void onForceOptimizedRefresh();
  
  void showUserProfile(WFUser user);

  void onSmartMatchClicked(boolean firstFlag, boolean secondFlag);
  
  void onGameCreatePanelLoaded();
}
