/*
 * Opens the tapped search result: the publish id comes from the view's tag, and its tags are
 * looked up through the result list's SearchResultAdapter.
 */
package com.meldelix.scramble;

import com.helpshift.support.adapters.SearchResultAdapter;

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
        SearchResultAdapter searchResultAdapter = (SearchResultAdapter) fragment.getResultList().getAdapter();
        Faq faq = searchResultAdapter.findFaq(publishId);
        // An id the adapter cannot find still opens, just with null tags.
        ArrayList tags = faq != null ? faq.tags : null;
        fragment.getFaqFlowController().onQuestionClicked(publishId, tags);
    }

}
