/*
 * Routes taps on game list rows to the fragment or the adapter according to the row's view type.
 * Each row type carries its data in a matching GameListBuilder row class, and the switch casts to
 * that class. Rows with no view type go to onCustomCellClicked. Game cells open a game only when
 * none is loading, and the game is marked as loading before the fragment starts it. Games in an
 * unsupported language send the user to the store instead.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics;
import android.view.View;
import android.widget.AdapterView;

import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtGenus;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.scramble.datamodel.WFUser;

class GameListClickListener
  implements AdapterView.OnItemClickListener
{
  final GameListFragment gameListFragment;

  GameListClickListener(GameListFragment fragment)
  {
    this.gameListFragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    GameListAdapter adapter = (GameListAdapter)adapterView.getAdapter();
    // A list without an adapter ignores the tap.
    if (adapter != null)
    {
      GameListBuilder.GameRowData rowData = adapter.getItem(position);
      if (rowData.mViewType != null)
      {
        switch (rowData.mViewType)
        {
        case QUICK_GAME_CELL:
          adapter.quickGameCellClicked();
          break;
        case DAILY_CHALLENGE:
          this.gameListFragment.onDailyChallengeClicked();
          break;
        case TOURNAMENT:
          this.gameListFragment.onTournamentsClicked();
          break;
        case GAME_CREATE_HEADER:
          Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_CREATE_MENU, ScrambleAnalytics.ZtPhylum.CLICK);
          adapter.toggleCreateGameView();
          break;
        case WEEKLY_LEADERBOARD:
          this.gameListFragment.onWeeklyLeaderboardClicked();
          break;
        case SMART_MATCH:
          // The smart match row passes whether the user has games; the second argument is always
          // false from here.
          this.gameListFragment.onSmartMatchClicked(((GameListBuilder.GameRowDataSmartMatch)rowData).mHasGames, false);
          break;
        case GAME_CELL:
        {
          WFGame game = ((GameListBuilder.GameRowDataGame)rowData).mGame;
          GameListBuilder.GameCellType cellType = ((GameListBuilder.GameRowDataGame)rowData).mGameCellType;
          // Only the eight cell types listed below can be opened; any other cell type falls to
          // default and the tap does nothing.
          switch (cellType)
          {
          case OUT_OF_SYNC:
          case INVITE_DECLINED_USER:
          case INVITE_DECLINED_OPPONENT:
          case DRAW:
          case MOVE_USER:
          case MOVE_OPPONENT:
          case WON_USER:
          case WON_OPPONENT:
            // The loading check stops a second tap from starting another load while one is in
            // progress, since setLoadingGame is called before the game is opened.
            if ((!this.gameListFragment.isLoadingGame()) && (game != null))
            {
              // Opening a game leaves delete-all mode, which the long-click listener toggles on
              // for finished games.
              adapter.turnOffDeleteAllMode();
              // Unsupported-language games log the language and game id, then launch the store.
              // The loading flag is not set on this path, so the row stays tappable.
              if (!ScrambleAppConfig.isSupportedLocale(game.getLanguage()))
              {
                Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_LIST, ScrambleAnalytics.ZtPhylum.YOUR_MOVE, ScrambleAnalytics.ZtClass.NOT_LOCALIZED, game.getLanguage(), ScrambleAnalytics.ZtGenus.CLICK_UPGRADE, 0L, String.valueOf(game.getGameId()));
                this.gameListFragment.launchStoreForUpgrade();
              }
              else
              {
                this.gameListFragment.setLoadingGame(game.getGameId());
                // Out-of-sync games go to their own handler with only the id; every other openable
                // cell passes the whole game.
                if (cellType == GameListBuilder.GameCellType.OUT_OF_SYNC)
                {
                  this.gameListFragment.onOOSGameClicked(game.getGameId());
                }
                else
                {
                  // Only finished cells (declined, draw, won) count as completed-game views; move
                  // cells skip this event.
                  if ((cellType != GameListBuilder.GameCellType.MOVE_USER) && (cellType != GameListBuilder.GameCellType.MOVE_OPPONENT))
                    Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.COMPLETED_GAMES, ScrambleAnalytics.ZtPhylum.VIEW);
                  this.gameListFragment.onGameClicked(game);
                }
              }
            }
            break;
          default:
            break;
          }
          break;
        }
        case MOTD:
        {
          WFUser opponent = ((GameListBuilder.GameRowMotd)rowData).mOpponent;
          // A match-of-the-day row without an opponent is ignored.
          if (opponent != null)
            this.gameListFragment.onMatchOfTheDayClicked(opponent.getUserId());
          break;
        }
        case LAPSER_MOTD:
        {
          WFUser opponent = ((GameListBuilder.GameRowDataGame)rowData).mOpponent;
          this.gameListFragment.onLapserMotdClicked(opponent);
          break;
        }
        case CROSS_PLAY:
          this.gameListFragment.onCrossPlayClicked();
          // The event records the cross-play app's game count as a string, read after the fragment
          // handles the click.
          Services.getAnalytics().logEvent(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_LIST, ScrambleAnalytics.ZtPhylum.WWF, ScrambleAnalytics.ZtClass.CLICK, null, String.valueOf(ManagerRegistry.getCrossPlayManager().getApps(ScrambleAppConfig.getCrossPlayAppName()).getGameCount()), 0L, null);
          break;
        case FAST_PLAY:
          this.gameListFragment.onFastPlayClicked((GameListBuilder.GameRowFastPlay)rowData);
          break;
        default:
          break;
        }
      }
      else
      {
        // Rows without a view type are custom cells
        this.gameListFragment.onCustomCellClicked(rowData);
      }
    }
  }
}
