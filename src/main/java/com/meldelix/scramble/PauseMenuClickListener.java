/*
 * Routes taps on the pause menu buttons to the view's delegate, choosing the call by the tapped
 * view's id.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.game.PauseMenuView;

/**
 * Shared by the four pause menu buttons: passes the tapped one on to the view's delegate.
 */
public class PauseMenuClickListener implements View.OnClickListener {
    private final PauseMenuView mView;

    public PauseMenuClickListener(PauseMenuView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        // Looked up on each click, so a delegate set after this listener was attached is still
        // reached. With no delegate, the tap is dropped.
        PauseMenuDelegate delegate = PauseMenuView.getDelegate(mView);
        if (delegate == null) {
            return;
        }
        // An id that matches none of the four buttons does nothing.
        int id = v.getId();
        if (id == R.id.resume) {
            delegate.onResumeClicked();
        } else if (id == R.id.mainmenu) {
            delegate.onMainMenuClicked();
        } else if (id == R.id.endround) {
            delegate.onEndRoundClicked();
        } else if (id == R.id.resign) {
            delegate.onResignClicked();
        }
    }
}
