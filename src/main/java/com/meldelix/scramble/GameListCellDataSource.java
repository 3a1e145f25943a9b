/*
 * Supplies CellAdapter with the framework game list's rows: the count and type of cells, the game
 * or suggested friend a row holds, the titles, subtitles and player details drawn in it, and
 * whether the data is loaded or busy.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.datamodel.WFGame;

import java.util.List;

/**
 * The rows of the framework game list as CellAdapter draws them.
 */
public interface GameListCellDataSource {
    CellBackground getCell(int position);

    WFGame getGame(int row);

    SuggestedFriend getSuggestedFriend(int row);

    boolean hasTheirMoveCell();

    CellType getCellType(int row);

    int getCellCount();

    boolean isGameDismissable(WFGame game);

    String getUserId();

    String getGameTitle(WFGame game);

    String getGameSubtitle(WFGame game);

    PlayerInfo getPlayerInfo();

    boolean canRematch(WFGame game);

    String getPlayerName();

    String getPlayerId();

    List<View> getDashboardViews();

    boolean isDataLoaded();

    boolean isBusy();
}
