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

    int getYourMoveGameCount();

    int getTheirMoveGameCount();

    int getGameOverGameCount();

    WFGame getYourMoveGame(int index);

    WFGame getTheirMoveGame(int index);

    WFGame getGameOverGame(int index);

    boolean isDataLoaded();

    DataState getCreateGamePosition();

    boolean alwaysShowCreateGame();

    PlayerInfo getPlayerInfo();

    int getSuggestedFriendCount();

    SuggestedFriend getSuggestedFriend(int index);

    boolean isSettingsButtonVisible();

    boolean isSocialMediaCellVisible();

    String getDashboardButtonText(int action);

    int getDashboardBadgeCount(int action);

    int getDashboardTextColor();

    boolean isGameDismissable(WFGame game);

    String getUserId();

    String getGameTitle(WFGame game);

    String getGameSubtitle(WFGame game);

    boolean canRematch(WFGame game);

    String getPlayerName();

    String getPlayerId();
}
