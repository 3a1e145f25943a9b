/*
 * Handles the result of creating a solo-mode game for the game list fragment. Either way it first
 * logs a game-creation analytics event tagged solo mode. On success it asks the game center to
 * make the new game current, passing a SetCurrentGameCallback that finishes opening it. On failure
 * it shows the server message under the general error title.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;

public class CreateSoloModeGameCallback
  implements WFCallback<WFGame>
{
  final GameListFragment gameListFragment;

  protected CreateSoloModeGameCallback(GameListFragment fragment)
  {
    this.gameListFragment = fragment;
  }

  @Override
  public void onComplete(WFGame game)
  {
    Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.GAME_CREATION, ScrambleAnalytics.ZtKingdom.SOLO_MODE, ScrambleAnalytics.ZtPhylum.SUCCEEDED);
    // False is passed for the show-chat, show-game and match-of-the-day flags, which
    // SetCurrentGameCallback forwards unchanged to onGameManagerReady.
    ManagerRegistry.getGameCenter().setCurrentGame(game, new SetCurrentGameCallback(this.gameListFragment, false, false, false), true);
  }

  @Override
  public void onError(WFAppModelErrorCode errorCode, String message)
  {
    Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.GAME_CREATION, ScrambleAnalytics.ZtKingdom.SOLO_MODE, ScrambleAnalytics.ZtPhylum.FAILED);
    this.gameListFragment.showErrorMessage(this.gameListFragment.getSafeString(R.string.error_message_general_title), message);
  }
}
