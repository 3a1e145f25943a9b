package com.meldelix.scramble;

import android.view.View;

import com.helpshift.support.Faq;
import com.helpshift.support.fragments.SearchResultFragment;

import java.util.ArrayList;

public class SearchResultItemClickListener implements View.OnClickListener {

    final SearchResultFragment fragment;

    public SearchResultItemClickListener(SearchResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String publishId = (String)view.getTag();
        SearchResultAdapter searchResultAdapter = (SearchResultAdapter) SearchResultFragment.a(fragment).getAdapter();
        Faq faq = searchResultAdapter.findFaq(publishId);
        // If the adapter has no FAQ with this publish id, null tags are passed on.
        ArrayList tags = faq != null ? faq.a_7 : null;
        SearchResultFragment.a_3(fragment).a(publishId, tags);
    }

}
