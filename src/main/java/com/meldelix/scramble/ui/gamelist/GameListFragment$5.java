package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

class GameListFragment$5 implements OnRefreshListener {
    final GameListFragment this$0;

    GameListFragment$5(GameListFragment gameListFragment) {
        this.this$0 = gameListFragment;
    }

    @Override // PullToRefreshAttacher.OnRefreshListener
    public void onRefreshStarted(View view) {
        // Every pull calls onPullToRefresh with true; the view argument is not used.
        this.this$0.onPullToRefresh(true);
    }
}
