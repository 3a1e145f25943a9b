package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Posted by the game list on each resume: games marked for a reload while it was away are loaded
 * again.
 */
public class ResumeCheckTask implements Runnable {
    private final GameListFragment fragment;

    public ResumeCheckTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.needsReload()) {
            GameListFragment.setNeedsReload(fragment, false);
            GameListFragment.reloadGames(fragment);
        }
    }
}
