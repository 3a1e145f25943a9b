/*
 * Finishes opening a game once the game center has made it current, for the game list fragment.
 * Both outcomes clear the fragment's creating-game flag and, only while the fragment is still
 * added, dismiss dialogs 53, 17 and 37. Success logs a view event chosen by the game's display
 * state and unread chat, then hands the game manager to onGameManagerReady with the three flags
 * given at construction. A missing game or an error clears the loading game and reloads the list.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics;
import android.widget.Toast;

import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtFamily;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.appmodel.WFAppModelErrorCode;
import com.meldelix.scramble.appmodel.WFCallback;
import com.meldelix.scramble.datamodel.WFGame;

public class SetCurrentGameCallback
  implements WFCallback<GameManager>
{
  final GameListFragment gameListFragment;
  private boolean mIsMotd = false;
  private boolean mShowChat = false;
  private boolean mShowGame = false;

  /**
   * The three flags are stored only to be forwarded unchanged to onGameManagerReady.
   */
  public SetCurrentGameCallback(GameListFragment fragment, boolean showChat, boolean showGame, boolean isMotd)
  {
    this.gameListFragment = fragment;
    this.mShowChat = showChat;
    this.mShowGame = showGame;
    this.mIsMotd = isMotd;
  }

  @Override
  public void onComplete(GameManager gameManager)
  {
    // The flag is cleared before the isAdded check, so it resets even when the fragment has been
    // detached and the UI work below is skipped.
    this.gameListFragment.mCreatingGame = false;
    // UI work runs only while the fragment is attached to its activity.
    if (this.gameListFragment.isAdded())
    {
      this.gameListFragment.removeDialog(53);
      this.gameListFragment.removeDialog(17);
      this.gameListFragment.removeDialog(37);
      WFGame game = gameManager.getGame();
      // A manager without a game is treated like a failure: the loading marker is cleared and the
      // list reloaded instead of opening anything.
      if (game != null)
      {
        int i = game.getNumberOfUnreadChatMessages();
        // The event's kind comes from the display state. Your move or matchmaking logs YOUR_MOVE,
        // the opponent's move logs THEIR_MOVE, and the listed finished or unknown states log
        // COMPLETED_GAMES. Any unread message count above zero, such as 2, selects the chat
        // variant. Other states log nothing but still open.
        switch (game.getDisplayState())
        {
        case MOVE_USER:
        case MATCHMAKING:
          if (i > 0)
            Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_LIST, ScrambleAnalytics.ZtPhylum.YOUR_MOVE, ScrambleAnalytics.ZtClass.VIEW, ScrambleAnalytics.ZtFamily.NO_EYEBALLS_CHAT_SAMPLE100);
          else
            Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_LIST, ScrambleAnalytics.ZtPhylum.YOUR_MOVE, ScrambleAnalytics.ZtClass.VIEW, ScrambleAnalytics.ZtFamily.NO_EYEBALLS_NO_CHAT_SAMPLE100);
          break;
        case MOVE_OPPONENT:
          if (i > 0)
            Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_LIST, ScrambleAnalytics.ZtPhylum.THEIR_MOVE, ScrambleAnalytics.ZtClass.VIEW, ScrambleAnalytics.ZtFamily.NO_EYEBALLS_CHAT_SAMPLE100);
          else
            Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_LIST, ScrambleAnalytics.ZtPhylum.THEIR_MOVE, ScrambleAnalytics.ZtClass.VIEW, ScrambleAnalytics.ZtFamily.NO_EYEBALLS_NO_CHAT_SAMPLE100);
          break;
        case OUT_OF_SYNC:
        case WON_OPPONENT:
        case WON_USER:
        case RESIGNED_OPPONENT:
        case RESIGNED_USER:
        case INVITE_DECLINED_USER:
        case UNKNOWN:
        case HIDDEN:
          if (i > 0)
            Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.COMPLETED_GAMES, ScrambleAnalytics.ZtPhylum.VIEW, null, ScrambleAnalytics.ZtFamily.NO_EYEBALLS_CHAT_SAMPLE100);
          else
            Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.COMPLETED_GAMES, ScrambleAnalytics.ZtPhylum.VIEW, null, ScrambleAnalytics.ZtFamily.NO_EYEBALLS_NO_CHAT_SAMPLE100);
          break;
        default:
          break;
        }
        this.gameListFragment.onGameManagerReady(gameManager, game, this.mShowChat, this.mShowGame, this.mIsMotd);
      }
      else
      {
        this.gameListFragment.clearLoadingGame();
        this.gameListFragment.reloadData(false);
      }
    }
  }

  @Override
  public void onError(WFAppModelErrorCode errorCode, String message)
  {
    this.gameListFragment.mCreatingGame = false;
    if (this.gameListFragment.isAdded())
    {
      // The server message is shown as a short toast, not a dialog.
      Toast.makeText(this.gameListFragment.getContext(), message, Toast.LENGTH_SHORT).show();
      this.gameListFragment.removeDialog(53);
      this.gameListFragment.removeDialog(17);
      this.gameListFragment.removeDialog(37);
      this.gameListFragment.clearLoadingGame();
      this.gameListFragment.reloadData(false);
    }
  }
}
