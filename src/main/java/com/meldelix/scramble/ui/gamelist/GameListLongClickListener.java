/*
 * Turns a long press on a finished game cell into a toggle of the adapter's delete-all mode.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;
import android.widget.AdapterView;

class GameListLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final GameListFragment gameListFragment;

  GameListLongClickListener(GameListFragment fragment)
  {
    this.gameListFragment = fragment;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    boolean handled = false;
    GameListAdapter adapter = (GameListAdapter)adapterView.getAdapter();
    if (adapter != null)
    {
      GameListBuilder.GameRowData rowData = adapter.getItem(position);
      // Only game cells qualify; other row types and a missing adapter leave the press unhandled.
      if (rowData.mViewType == GameListBuilder.ViewType.GAME_CELL)
      {
        GameListBuilder.GameCellType cellType = ((GameListBuilder.GameRowDataGame)rowData).mGameCellType;
        switch (cellType)
        {
        case INVITE_DECLINED_USER:
        case INVITE_DECLINED_OPPONENT:
        case DRAW:
        case WON_USER:
        case WON_OPPONENT:
          adapter.toggleDeleteAllMode();
          // Returning true consumes the long press. Move and out-of-sync cells return false, so
          // their press is left to the list's normal handling.
          handled = true;
          break;
        default:
          break;
        }
      }
    }
    return handled;
  }
}
