/*
 * Sends a click on the create-games menu's fifth row to the view's delegate as a suggested-friend
 * choice.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.CreateGamesView;

/**
 * The create-games menu's fifth row: the suggested friend.
 */
public class FifthItemClickListener implements View.OnClickListener {
    private final CreateGamesView mView;

    public FifthItemClickListener(CreateGamesView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        // The delegate comes from CreateGamesView.lockForClick; when that returns null, the click
        // is ignored.
        CreateGamesDelegate delegate = CreateGamesView.lockForClick(mView);
        if (delegate != null) {
            delegate.onSuggestedFriendClicked();
        }
    }
}
