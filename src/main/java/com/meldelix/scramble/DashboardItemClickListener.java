/*
 * Forwards a tap on a dashboard button to the list view's delegate as the action number fixed at
 * construction; the tapped view itself is not used.
 */
package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.GameListView;

/** A tap on one of the dashboard's two action buttons (0 or 1). */
public class DashboardItemClickListener implements View.OnClickListener {
    private final GameListView view;
    private final int action;

    public DashboardItemClickListener(GameListView view, int action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // The delegate is looked up again on each tap; while the view has none, the tap is simply
        // ignored.
        if (GameListView.getDelegate(view) != null) {
            GameListView.getDelegate(view).onDashboardButtonClicked(action);
        }
    }
}
