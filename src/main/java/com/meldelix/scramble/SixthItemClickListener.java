/*
 * Tapping the create-games menu's sixth row gets the delegate from CreateGamesView.lockForClick
 * and calls onCancelClicked on it. Without a delegate the tap does nothing.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.CreateGamesView;

/**
 * The create-games menu's sixth row: close the menu.
 */
public class SixthItemClickListener implements View.OnClickListener {
    private final CreateGamesView mView;

    public SixthItemClickListener(CreateGamesView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        CreateGamesDelegate delegate = CreateGamesView.lockForClick(mView);
        if (delegate != null) {
            delegate.onCancelClicked();
        }
    }
}
