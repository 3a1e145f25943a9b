package com.meldelix.scramble.ui.gamelist;

import android.view.View;

import com.meldelix.scramble.PullToRefreshListener;

class GameListFragment$5 implements PullToRefreshListener {
    final GameListFragment this$0;

    GameListFragment$5(GameListFragment gameListFragment) {
        this.this$0 = gameListFragment;
    }

    @Override // com.meldelix.scramble.PullToRefreshListener
    public void onRefreshStarted(View view) {
        // Every pull calls onPullToRefresh with true; the view argument is not used.
        this.this$0.onPullToRefresh(true);
    }
}
