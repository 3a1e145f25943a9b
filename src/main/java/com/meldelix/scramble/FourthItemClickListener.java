/*
 * Sends a click on the create-games menu's fourth row to the view's delegate as a pass-and-play
 * game request.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.CreateGamesView;

/**
 * The create-games menu's fourth row: a pass-and-play game.
 */
public class FourthItemClickListener implements View.OnClickListener {
    private final CreateGamesView mView;

    public FourthItemClickListener(CreateGamesView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        // When lockForClick returns null, the click is ignored.
        CreateGamesDelegate delegate = CreateGamesView.lockForClick(mView);
        if (delegate != null) {
            delegate.onPnpClicked();
        }
    }
}
