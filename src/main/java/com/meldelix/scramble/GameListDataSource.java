/*
 * Feeds the framework game list view. Games come in three sections (your move, their move and game
 * over), and each section can be read as a list, as a count, or one game by index. It also gives
 * the load state, the labels, dates and per-game permissions that cells show, suggested friends,
 * and the list's visibility and colour settings. The three dashboard methods have defaults that
 * show nothing: null text, zero badges and white text.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.WFGame;

import java.util.List;

/**
 * The games and settings the framework game list view is built from.
 */
public interface GameListDataSource {
    List<WFGame> getYourMoveGames();

    List<WFGame> getTheirMoveGames();

    List<WFGame> getGameOverGames();

    int getYourMovesCount();

    int getTheirMovesCount();

    int getGameOverCount();

    WFGame getYourMoveGame(int index);

    WFGame getTheirMoveGame(int index);

    WFGame getGameOverGame(int index);

    boolean isDataLoaded();

    DataState getDataState();

    boolean alwaysShowCreateGame();

    PlayerInfo getCustomServerInfo();

    int getSuggestedFriendsCount();

    SuggestedFriend getSuggestedFriend(int index);

    boolean isSettingsButtonVisible();

    boolean isSocialMediaCellVisible();

    /** The dashboard is shown only when FrameworkFeatureFlags.dashboardEnabled; this build shows none. */
    default String getDashboardButtonText(int action) {
        return null;
    }

    default int getDashboardBadgeCount(int action) {
        return 0;
    }

    default int getDashboardTextColor() {
        return android.R.color.white;
    }

    boolean canPerformAction(WFGame game);

    String getUserId();

    String getGameTitle(WFGame game);

    String getGameStatus(WFGame game);

    boolean canRematch(WFGame game);

    String getPlayerName();

    String getPlayerId();

    String getYourMoveLabel();

    String getTheirMoveLabel();

    String getGameDate(WFGame game);

    int getCellType(int position);

    String getCellTitle(int position);

    boolean isFooterVisible();

    boolean isRefreshEnabled();

    boolean needsReload();

    int getBackgroundColor();
}
