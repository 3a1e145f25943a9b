/*
 * Starts contact-us from the search screen, passing the fragment's current query text to the FAQ
 * flow controller.
 */
package com.meldelix.scramble;

import android.view.View;

import com.helpshift.support.fragments.SearchFragment;

public class SearchQueryClickListener implements View.OnClickListener {

    final SearchFragment fragment;

    public SearchQueryClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getFaqFlowController().onContactUsClicked(fragment.getQuery());
    }
}
