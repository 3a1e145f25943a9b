/*
 * Runs the view's user search when the keyboard's search or done action fires in its field, and
 * returns true so the event counts as handled; any other action returns false and is left to the
 * system.
 */
package com.meldelix.scramble;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.meldelix.wfframework.ui.gameslist.SearchUserView;

/**
 * The keyboard's search or done action in SearchUserView's field: searches for the entered name.
 */
public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final SearchUserView mView;

    public SearchEditorActionListener(SearchUserView view) {
        mView = view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            SearchUserView.performSearch(mView);
            return true;
        }
        return false;
    }
}
