/*
 * Tapping the create-games menu's second row gets the delegate from CreateGamesView.lockForClick
 * and calls onCreateGameClicked on it. A null delegate drops the tap.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.CreateGamesView;

/**
 * The create-games menu's second row: a game against a friend.
 */
public class SecondItemClickListener implements View.OnClickListener {
    private final CreateGamesView mView;

    public SecondItemClickListener(CreateGamesView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        CreateGamesDelegate delegate = CreateGamesView.lockForClick(mView);
        if (delegate != null) {
            delegate.onCreateGameClicked();
        }
    }
}
