package com.meldelix.scramble;

import com.meldelix.scramble.datamodel.WFGame;
import com.meldelix.wfframework.ui.gameslist.GameListView;

/**
 * Handles what the user does on the framework game list view.
 */
public interface GameListDelegate {
    void onCreateGame();

    void onDeleteGame(long gameId);

    void onShowHelp();

    void onLogoTapped();

    void onNewsPanelClosed();

    void onLoadingStarted();

    void onLoadingFinished();

    void onReloadGamesRequested();

    void onViewAllGames();

    void onCellClicked(GameListView view, int position);

    boolean onGameLongClicked(WFGame game);

    void onXPromoClicked(XPromoItem item);

    void onDashboardButtonClicked(int action);
}
