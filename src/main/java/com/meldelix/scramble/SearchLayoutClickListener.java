package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.gameslist.SearchUserView;

/**
 * Tap on the search bar around its field: puts the cursor in the field and opens the keyboard.
 */
public class SearchLayoutClickListener implements View.OnClickListener {
    private final SearchUserView mView;

    public SearchLayoutClickListener(SearchUserView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        SearchUserView.getSearchEdit(mView).requestFocus();
        mView.showKeyboard();
    }
}
