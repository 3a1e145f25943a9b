package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Host of the game's list screen: opens the screens the list routes to (settings, help, a game's
 * score, round results or match results) and the token store.
 */
public interface GameListController extends BaseGamePresenter {
    void openGameSettings();

    void openHelp();

    void openMatchResults();

    void openRoundResults(int roundNumber);

    void openGameScore();

    void openLobby(GameListFragment fragment);
}
