/*
 * Click listener for the game-create header that works directly on the fragment's
 * mExpandableHeader field, so that header must be set before any click arrives.
 */
package com.meldelix.scramble.ui.gamelist;

import com.meldelix.scramble.ScrambleAnalytics;
import android.view.View;

import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;

class ExpandableHeaderToggleListener implements View.OnClickListener {
    final GameListFragment gameListFragment;

    ExpandableHeaderToggleListener(GameListFragment gameListFragment) {
        this.gameListFragment = gameListFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The click is counted first; then the header toggles, and the overlay is toggled to
        // follow it.
        Services.getAnalytics().count(ScrambleAnalytics.ZtCounter.FLOWS, ScrambleAnalytics.ZtKingdom.GAME_CREATE_MENU, ScrambleAnalytics.ZtPhylum.CLICK);
        this.gameListFragment.mExpandableHeader.toggle(true);
        this.gameListFragment.toggleGameListOverlay();
    }
}
