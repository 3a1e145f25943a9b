package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Posted by the game list on each resume: the first one after the list was created loads its data.
 */
public class DelayedInitTask implements Runnable {
    private final GameListFragment fragment;

    public DelayedInitTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (GameListFragment.isInitialLoad(fragment)) {
            GameListFragment.clearInitialLoad(fragment);
            fragment.loadInitialData();
        }
    }
}
