package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.GameListView;

/** Shows the game list's dismiss button while the news panel is open. */
public class NewsObserver implements NewsViewObserver {
    private final GameListView view;

    public NewsObserver(GameListView view) {
        this.view = view;
    }

    @Override
    public void onNewsShown() {
        GameListView.getDismissNewsButton(view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewsHidden() {
        GameListView.getDismissNewsButton(view).setVisibility(View.GONE);
        view.onNewsPanelClosed();
    }
}
