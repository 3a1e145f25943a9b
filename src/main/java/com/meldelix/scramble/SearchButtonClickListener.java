package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.SearchUserView;

/**
 * Search button of SearchUserView: searches for the entered name.
 */
public class SearchButtonClickListener implements View.OnClickListener {
    private final SearchUserView mView;

    public SearchButtonClickListener(SearchUserView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        SearchUserView.performSearch(mView);
    }
}
