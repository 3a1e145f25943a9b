package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListView;

/** Redraws the game list's rows when its adapter reloaded them. */
public class GameListAdapterObserver implements AdapterObserver {
    private final GameListView view;

    public GameListAdapterObserver(GameListView view) {
        this.view = view;
    }

    @Override
    public void onReloaded() {
        GameListView.getGamesListView(view).invalidateViews();
    }
}
