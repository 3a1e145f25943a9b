/*
 * Handles the result of creating a game from a notification. A created game is made current
 * through SetCurrentGameCallback, and a failure undoes the pending start.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;

class GameCreateNotifCallback
  implements WFCallback<WFGame>
{
  final GameListFragment gameListFragment;

  GameCreateNotifCallback(GameListFragment fragment)
  {
    this.gameListFragment = fragment;
  }

  @Override
  public void onComplete(WFGame game)
  {
    ManagerRegistry.getGameCenter().setCurrentGame(game, new SetCurrentGameCallback(this.gameListFragment, false, false, false));
  }

  @Override
  public void onError(WFAppModelErrorCode errorCode, String message)
  {
    // On failure the stored game-start values are cleared and dialog 53 is dismissed before the
    // error is shown, so the fragment is left without either.
    this.gameListFragment.clearGameStartValues();
    this.gameListFragment.removeDialog(53);
    this.gameListFragment.showErrorMessage(this.gameListFragment.getSafeString(R.string.error_message_general_title), message);
  }
}
