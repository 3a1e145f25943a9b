/*
 * Handles a click on the create-games menu's search-by-name row by forwarding it to the view's
 * delegate.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.CreateGamesView;

/**
 * The create-games menu's third row: search a player by name.
 */
public class ThirdItemClickListener implements View.OnClickListener {
    private final CreateGamesView mView;

    public ThirdItemClickListener(CreateGamesView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        CreateGamesDelegate delegate = CreateGamesView.lockForClick(mView);
        // When lockForClick yields no delegate, the click does nothing.
        if (delegate != null) {
            delegate.onSearchByNameClicked();
        }
    }
}
