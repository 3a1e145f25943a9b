/*
 * Touch listener that, on a finger-down on the overlay, shrinks the fragment's expandable header
 * with animation and hides the game list overlay.
 */
package com.meldelix.scramble.ui.gamelist;

import android.view.MotionEvent;
import android.view.View;

class GameListOverlayTouchListener implements View.OnTouchListener {
    final GameListFragment gameListFragment;

    GameListOverlayTouchListener(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.gameListFragment.mExpandableHeader.shrinkWithAnimation();
            this.gameListFragment.hideGameListOverlay();
        }
        // Returning false leaves the event unconsumed, so views below the overlay still receive
        // it.
        return false;
    }
}
