package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Posted when all games are loaded again: the list shows its activity indicator until the load ends.
 */
public class LoadingTask implements Runnable {
    private final GameListFragment fragment;

    public LoadingTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.gameListView.showActivityIndicator();
    }
}
