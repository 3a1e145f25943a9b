/*
 * Redraws the adapter's list, then passes the game captured at construction to the adapter
 * delegate's nudge handler.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.datamodel.WFGame;

class NudgeAnimationPostRunnable implements Runnable {

    final GameListAdapter gameListAdapter;
    /**
     * Captured at construction; the delegate receives this game even if the row has changed since.
     */
    private WFGame mGame;

    public NudgeAnimationPostRunnable(GameListAdapter gameListAdapter, WFGame mGame) {
        this.gameListAdapter = gameListAdapter;
        this.mGame = mGame;
    }

    @Override
    public void run() {
        // The list is refreshed before the delegate hears of the nudge.
        gameListAdapter.notifyDataSetChanged();
        gameListAdapter.mGameListAdapterDelegate.onNudgeClicked(mGame);
    }
}
