package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.GameListView;

/** The game list header's right button (the create game icon) starts a new game. */
public class RightBarButtonClickListener implements View.OnClickListener {
    private final GameListView view;

    public RightBarButtonClickListener(GameListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onCreateGameClicked();
    }
}
