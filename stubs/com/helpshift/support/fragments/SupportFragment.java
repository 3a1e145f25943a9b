// Stand-in for the Helpshift support SDK support screen (its selected menu item and the click on it).
package com.helpshift.support.fragments;

import android.support.v4.app.Fragment;
import android.view.MenuItem;

public class SupportFragment extends Fragment implements MenuItem.OnMenuItemClickListener {
    public MenuItem selectedMenuItem;
    public MenuItem clickedMenuItem;

    public MenuItem getSelectedMenuItem() {
        return selectedMenuItem;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        clickedMenuItem = item;
        return item != null;
    }
}
