package com.meldelix.scramble;

import com.meldelix.wfframework.ui.gameslist.GameListView;

import java.util.Map;

/** Hears the game list's banner; a loaded ad is shown by redrawing the rows around it. */
public class GameListViewAdListener implements AdListener {
    private final GameListView view;

    public GameListViewAdListener(GameListView view) {
        this.view = view;
    }

    @Override
    public void onAdLoaded(Map<AdDataKey, Object> adData) {
        view.refresh(false);
    }

    @Override
    public void onAdAttempt(Map<AdDataKey, Object> adData) {
    }
}
