/*
 * Forwards a pull-to-refresh gesture from the library to the fragment's onPullToRefresh, always
 * passing true, whatever view started the refresh.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

class PullToRefreshListener implements OnRefreshListener {
    final GameListFragment gameListFragment;

    PullToRefreshListener(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override // PullToRefreshAttacher.OnRefreshListener
    public void onRefreshStarted(View view) {
        this.gameListFragment.onPullToRefresh(true);
    }
}
