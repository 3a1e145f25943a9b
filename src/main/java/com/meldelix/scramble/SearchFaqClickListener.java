/*
 * Opens the tapped FAQ from the search list: the publish id comes from the view's tag, and its
 * tags are looked up through the list's FaqAdapter.
 */
package com.meldelix.scramble;

import com.helpshift.support.adapters.FaqAdapter;

import android.view.View;

import com.helpshift.support.Faq;
import com.helpshift.support.fragments.SearchFragment;

import java.util.ArrayList;

public class SearchFaqClickListener implements View.OnClickListener {

    final SearchFragment fragment;

    public SearchFaqClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String publishId = (String)view.getTag();
        FaqAdapter faqAdapter = (FaqAdapter) fragment.getResultList().getAdapter();
        Faq faq = faqAdapter.findFaq(publishId);
        // An id the adapter cannot find still opens, just with null tags.
        ArrayList tags = faq != null ? faq.tags : null;
        fragment.getFaqFlowController().onQuestionClicked(publishId, tags);
    }

}
