package com.meldelix.scramble;

import com.meldelix.scramble.appmodel.sync.WFSyncService;
import com.meldelix.wfframework.ui.gameslist.GameListFragment;

/**
 * Posted by the game list's polling: shows the refresh indicator and asks the game center for a
 * sync; the result comes back through the list's game center observer.
 */
public class RefreshTask implements Runnable {
    private final GameListFragment fragment;

    public RefreshTask(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        GameListFragment.beginRefresh(fragment);
        ManagerRegistry.getGameCenter().refreshState(WFSyncService.SyncServicePollType.Standard);
    }
}
