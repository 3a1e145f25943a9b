// Stand-in for the Helpshift support SDK search result adapter (the FAQs a search found).
package com.helpshift.support.adapters;

import com.helpshift.support.Faq;

import java.util.List;

public class SearchResultAdapter extends FaqAdapter {
    public SearchResultAdapter(List<Faq> results) {
        super(results);
    }
}
