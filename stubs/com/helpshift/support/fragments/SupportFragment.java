// Stand-in for the Helpshift support SDK support screen (its selected menu item; child screens' start and stop, the search query and menu clicks are not kept).
package com.helpshift.support.fragments;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

public class SupportFragment extends Fragment implements MenuItem.OnMenuItemClickListener {
    public MenuItem selectedMenuItem;

    /** A child support fragment reports its start (by class name); onFragmentStopped its stop. */
    public void onFragmentStarted(String className) {
    }

    public void onFragmentStopped(String className) {
    }

    public void setSearchQuery(String query) {
    }

    public MenuItem getSelectedMenuItem() {
        return selectedMenuItem;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return item != null;
    }
}
