package com.meldelix.wfframework.ui.gameslist;

/**
 * Posted when the game list's games were loaded again: the list is shown with them.
 */
class ReloadTask implements Runnable {
    private final GameListFragment fragment;

    ReloadTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.gameListView.refresh(true);
    }
}
