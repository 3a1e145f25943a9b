/*
 * Forwards a tap on a promoted game to the list view's delegate, handing it the XPromoItem fixed
 * at construction; which view was tapped is not used.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.GameListView;

/** A tap on one of the dashboard's promoted games. */
public class DashboardClickListener implements View.OnClickListener {
    private final GameListView view;
    private final XPromoItem item;

    public DashboardClickListener(GameListView view, XPromoItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The delegate is read from the view on every tap, so one set after this listener was
        // built still gets the tap, and a tap with no delegate is dropped.
        if (GameListView.getDelegate(view) != null) {
            GameListView.getDelegate(view).onXPromoClicked(item);
        }
    }
}
