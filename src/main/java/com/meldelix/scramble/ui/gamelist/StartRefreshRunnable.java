/*
 * Defers a game list refresh: when run, it starts the fragment's refresh at once with the poll
 * type given at construction.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.appmodel.sync.WFSyncService;
class StartRefreshRunnable implements Runnable {

    StartRefreshRunnable(GameListFragment fragment, WFSyncService.SyncServicePollType type) { super(); this.fragment = fragment; this.type = type; }

    public void run() { fragment.startRefreshNow(type); }

    private final WFSyncService.SyncServicePollType type;
    private final GameListFragment fragment;
}
