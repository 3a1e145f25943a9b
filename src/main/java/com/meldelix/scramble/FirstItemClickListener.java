/*
 * Sends a click on the create-games menu's first row to the view's delegate as a request for a
 * game against a random opponent.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.CreateGamesView;

/**
 * The create-games menu's first row: a game against a random opponent.
 */
public class FirstItemClickListener implements View.OnClickListener {
    private final CreateGamesView mView;

    public FirstItemClickListener(CreateGamesView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        // When lockForClick returns null, the click is ignored.
        CreateGamesDelegate delegate = CreateGamesView.lockForClick(mView);
        if (delegate != null) {
            delegate.onRandomGameClicked();
        }
    }
}
