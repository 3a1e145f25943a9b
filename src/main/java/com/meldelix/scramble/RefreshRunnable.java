package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListView;

/** Rebuilds the game list's rows once the view's message queue reaches it. */
public class RefreshRunnable implements Runnable {
    private final GameListView view;

    public RefreshRunnable(GameListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.refresh(true);
    }
}
