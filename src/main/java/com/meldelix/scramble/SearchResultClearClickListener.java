package com.meldelix.scramble;

import android.view.View;

import com.helpshift.support.fragments.SearchResultFragment;

/**
 * Delegates the clear click to the fragment's FAQ flow controller.
 */
public class SearchResultClearClickListener implements View.OnClickListener {

    final SearchResultFragment fragment;

    public SearchResultClearClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getFaqFlowController().onSearchCleared();
    }

}
