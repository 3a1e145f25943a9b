package com.meldelix.scramble;

import android.view.View;

import com.helpshift.support.fragments.SearchResultFragment;

/**
 * Delegates the clear click to the target returned by SearchResultFragment.a_3.
 */
public class SearchResultClearClickListener implements View.OnClickListener {

    final SearchResultFragment fragment;

    public SearchResultClearClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SearchResultFragment.a_3(fragment).c();
    }

}
