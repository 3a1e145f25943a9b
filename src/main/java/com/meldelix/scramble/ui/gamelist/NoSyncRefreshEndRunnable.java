/*
 * Ends a refresh that ran without a sync. If the fragment is still live, it hides the spinner,
 * resets pull-to-refresh, records a game refresh with false and 0, and checks popups.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleApplication;

class NoSyncRefreshEndRunnable implements Runnable {
    final GameListFragment gameListFragment;

    NoSyncRefreshEndRunnable(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override
    public void run() {
        if (this.gameListFragment.isFragmentLive()) {
            this.gameListFragment.hideRefreshing();
            this.gameListFragment.resetPullToRefresh();
            this.gameListFragment.zTrackGameRefresh(ScrambleApplication.getInstance(), false, 0);
            this.gameListFragment.checkAndShowPopups(false, true);
        }
    }
}
