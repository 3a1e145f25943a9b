/*
 * Collapses the game list's news panel when tapped, whatever view the tap came from.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.GameListView;

/** Closes the game list's news panel. */
public class DismissNewsClickListener implements View.OnClickListener {
    private final GameListView view;

    public DismissNewsClickListener(GameListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The news view is fetched from the list view on each tap rather than kept by this
        // listener.
        GameListView.getNewsView(view).collapse();
    }
}
