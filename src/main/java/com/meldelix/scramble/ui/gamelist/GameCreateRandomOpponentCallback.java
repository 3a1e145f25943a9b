/*
 * Handles the result of asking for a game against a random opponent. A matched game opens directly
 * when it is the user's turn. Otherwise a found-match dialog is shown first, with the same kind of
 * SetCurrentGameCallback. Every outcome dismisses dialog 37.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.general.FoundMatchDialogHelper;

public class GameCreateRandomOpponentCallback
  implements WFCallback<WFGame>
{
  final GameListFragment gameListFragment;

  protected GameCreateRandomOpponentCallback(GameListFragment fragment)
  {
    this.gameListFragment = fragment;
  }

  @Override
  public void onComplete(WFGame game)
  {
    // An opponent id of -1 means no opponent has been matched yet
    if (game.getOpponentId() != -1L)
    {
      if (game.isYourTurn())
        ManagerRegistry.getGameCenter().setCurrentGame(game, new SetCurrentGameCallback(this.gameListFragment, false, false, false));
      else
        FoundMatchDialogHelper.showFoundMatchDialog(this.gameListFragment, game, new SetCurrentGameCallback(this.gameListFragment, false, false, false));
    }
    // This runs whether or not an opponent was found, so an unmatched game only dismisses dialog
    // 37 and refreshes the list.
    this.gameListFragment.removeDialog(37);
    this.gameListFragment.reloadData(false);
  }

  @Override
  public void onError(WFAppModelErrorCode errorCode, String message)
  {
    this.gameListFragment.removeDialog(37);
    this.gameListFragment.showErrorMessage(this.gameListFragment.getSafeString(R.string.error_message_general_title), message);
  }
}
