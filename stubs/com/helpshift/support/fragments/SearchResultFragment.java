// Stand-in for the Helpshift support SDK search result screen (its result list).
package com.helpshift.support.fragments;

import android.widget.ListView;

public class SearchResultFragment extends FaqFlowFragment {
    public ListView resultList;

    public ListView getResultList() {
        return resultList;
    }
}
