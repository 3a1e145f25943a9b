package com.meldelix.scramble;

import com.meldelix.scramble.ui.gamelist.GameListBuilder.GameListBuckets;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Run on its own thread by the game list's loadGames: sorts the game center's games into the
 * list's three sections, ends the load and has the list shown again.
 */
public class LoadGamesTask implements Runnable {
    private final GameListFragment fragment;

    public LoadGamesTask(GameListFragment fragment, boolean force) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            GameListBuckets buckets = ManagerRegistry.getGameCenter().getGameListBuckets(-1);
            GameListFragment.setYourMoveGames(fragment, buckets.mYourTurnGames);
            GameListFragment.setTheirMoveGames(fragment, buckets.mTheirTurnGames);
            GameListFragment.setGameOverGames(fragment, buckets.mGameOverGames);
        } finally {
            GameListFragment.clearLoadingInProgress(fragment);
        }
        fragment.onGamesReloaded();
    }
}
