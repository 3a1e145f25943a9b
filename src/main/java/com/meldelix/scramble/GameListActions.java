package com.meldelix.scramble;

/**
 * What the cells of the framework game list can ask for.
 */
public interface GameListActions {
    void onCreateGameClicked();

    void onGameDeleted(long gameId);

    void onHelpClicked();

    void onLogoTapped();

    void onNewsPanelClosed();

    void onLoadingStarted();

    void onLoadingFinished();

    void reloadGamesRequested();

    void onViewAllGames();
}
