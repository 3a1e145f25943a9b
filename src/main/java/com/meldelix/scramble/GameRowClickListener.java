/*
 * Forwards a tap on a framework game list row to the list view's delegate, passing the list view
 * and the row position.
 */
package com.meldelix.scramble;

import android.view.View;
import android.widget.AdapterView;

import com.meldelix.wfframework.ui.gameslist.GameListView;

/** Hands a tapped row of the framework game list to its delegate. */
public class GameRowClickListener implements AdapterView.OnItemClickListener {
    private final GameListView view;

    public GameRowClickListener(GameListView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        // The delegate is looked up on every tap, so one set after construction still gets taps;
        // with no delegate the tap is dropped.
        if (GameListView.getDelegate(view) != null) {
            GameListView.getDelegate(view).onCellClicked(view, position);
        }
    }
}
