/*
 * An Enter key release in the search field starts SearchUserView.performSearch and consumes the
 * event. Any other key, or the key-down half of Enter, returns false so the field handles it
 * normally.
 */
package com.meldelix.scramble;

import android.view.KeyEvent;
import android.view.View;

import com.meldelix.wfframework.ui.gameslist.SearchUserView;

/**
 * Enter released in SearchUserView's field: searches for the entered name.
 */
public class SearchUserKeyListener implements View.OnKeyListener {
    private final SearchUserView mView;

    public SearchUserKeyListener(SearchUserView view) {
        mView = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            SearchUserView.performSearch(mView);
            return true;
        }
        return false;
    }
}
