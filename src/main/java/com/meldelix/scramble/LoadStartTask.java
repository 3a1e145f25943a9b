package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Posted when a games load starts: begins the list's refresh indicator.
 */
public class LoadStartTask implements Runnable {
    private final GameListFragment fragment;

    public LoadStartTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        GameListFragment.beginRefresh(fragment);
    }
}
