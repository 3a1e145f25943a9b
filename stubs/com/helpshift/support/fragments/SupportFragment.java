// Stand-in for the Helpshift support SDK support screen (its selected menu item and the click on it, the started child screen and the search query).
package com.helpshift.support.fragments;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

public class SupportFragment extends Fragment implements MenuItem.OnMenuItemClickListener {
    public MenuItem selectedMenuItem;
    public MenuItem clickedMenuItem;

    public String startedFragment;
    public String searchQuery;

    /** A child support fragment reports its start (by class name); onFragmentStopped its stop. */
    public void onFragmentStarted(String className) {
        startedFragment = className;
    }

    public void onFragmentStopped(String className) {
        if (className.equals(startedFragment)) {
            startedFragment = null;
        }
    }

    public void setSearchQuery(String query) {
        searchQuery = query;
    }

    public MenuItem getSelectedMenuItem() {
        return selectedMenuItem;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        clickedMenuItem = item;
        return item != null;
    }
}
