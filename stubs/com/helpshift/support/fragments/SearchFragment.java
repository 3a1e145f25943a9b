// Stand-in for the Helpshift support SDK search screen (query, FAQ store, tag filter and result list).
package com.helpshift.support.fragments;

import android.widget.ListView;

import com.helpshift.support.FaqStore;
import com.helpshift.support.FaqTagFilter;

public class SearchFragment extends FaqFlowFragment {
    public String query;
    public ListView resultList;
    public FaqStore faqStore = new FaqStore();
    public FaqTagFilter tagFilter;

    public String getQuery() {
        return query;
    }

    public ListView getResultList() {
        return resultList;
    }

    public FaqStore getFaqStore() {
        return faqStore;
    }

    public FaqTagFilter getTagFilter() {
        return tagFilter;
    }
}
