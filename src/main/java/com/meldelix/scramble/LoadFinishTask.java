package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Posted when a games load ends: ends the refresh indicator and the list's activity indicator.
 */
public class LoadFinishTask implements Runnable {
    private final GameListFragment fragment;

    public LoadFinishTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        GameListFragment.finishRefresh(fragment);
        fragment.gameListView.hideActivityIndicator();
    }
}
