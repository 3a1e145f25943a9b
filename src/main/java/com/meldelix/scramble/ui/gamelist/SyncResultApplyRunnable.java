/*
 * Applies the result of a sync to the game list. If the fragment is still live, it refreshes the
 * fragment and resets pull-to-refresh. It then sets up or hides the expandable header and loads
 * the given rows into the adapter. Finally it hides the refresh indicator and may check for
 * popups, depending on whether a user exists.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.appmodel.ScrambleAppConfig;
import com.meldelix.scramble.appmodel.WFSyncResult;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.datamodel.WFGame;

import java.util.List;

class SyncResultApplyRunnable implements Runnable {
    final WFGame matchMakingGame;
    final WFSyncResult syncResult;
    final List rowData;
    final GameListFragment gameListFragment;

    SyncResultApplyRunnable(GameListFragment gameListFragment, List rowData, WFSyncResult syncResult, WFGame matchMakingGame) {
        this.gameListFragment = gameListFragment;
        this.rowData = rowData;
        this.syncResult = syncResult;
        this.matchMakingGame = matchMakingGame;
    }

    @Override
    public void run() {
        if (this.gameListFragment.isFragmentLive()) {
            this.gameListFragment.onGameCenterRefresh();
            this.gameListFragment.resetPullToRefresh();
            if (ScrambleAppConfig.isUsingNewGamesList()) {
                this.gameListFragment.setupExpandableHeader();
            } else if (!(this.gameListFragment.mExpandableHeader == null || this.gameListFragment.mExpandableHeader.getVisibility() != 0)) {
                this.gameListFragment.mExpandableHeader.setVisibility(View.GONE);
            }
            this.gameListFragment.mAdapter.setGameRowData(this.rowData, true);
            this.gameListFragment.mAdapter.notifyDataSetChanged();
            if (!ManagerRegistry.getUserCenter().hasCurrentUser()) {
                // With no user and a login under way, the refresh indicator stays up and no popups
                // are checked.
                if (!this.gameListFragment.mLoginInProgress) {
                    this.gameListFragment.hideRefreshing();
                    this.gameListFragment.checkAndShowPopups(false, false);
                }
            } else {
                this.gameListFragment.zTrackGameRefresh(ScrambleApplication.getInstance(), true, this.syncResult.mSyncTimeMillis);
                this.gameListFragment.hideRefreshing();
                // Popups are checked only when no tournament is active, no game manager is
                // current, and checkForMatchMakingGame returns false for the given game.
                if (!ManagerRegistry.getTournamentCenter().isTournamentActive()) {
                    if (ManagerRegistry.getGameCenter().getCurrentGameManager() == null && !this.gameListFragment.checkForMatchMakingGame(this.matchMakingGame)) {
                        this.gameListFragment.checkAndShowPopups(false, false);
                    }
                }
            }
        }
    }
}
