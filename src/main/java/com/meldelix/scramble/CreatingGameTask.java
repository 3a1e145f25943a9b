package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Posted when the game list's create-game prompt asks for a game: starts a game against a random
 * opponent behind the CreatingGame dialog.
 */
public class CreatingGameTask implements Runnable {
    private final GameListFragment fragment;

    public CreatingGameTask(GameListFragment fragment, String gameType) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onCreatingGame();
        ManagerRegistry.getGameCenter().createGameAgainstRandomOpponent(new CreatedGameCallback(fragment));
    }
}
