/*
 * Task that searches the fragment's FAQ store, optionally narrows the results to one section, and
 * posts the list to the given handler. The query goes with it in the message's data bundle under
 * key_search_query.
 */
package com.meldelix.scramble;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.helpshift.support.Faq;
import com.helpshift.support.HSSearch;
import com.helpshift.support.fragments.SearchFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchRunnable implements Runnable {

    private Handler handler;
    private String query;
    private String sectionFilter;
    private boolean allowShortQuery;
    final SearchFragment fragment;

    public SearchRunnable(SearchFragment fragment, String query, boolean allowShortQuery, String sectionFilter, Handler handler) {
        this.fragment = fragment;
        this.query = query;
        this.allowShortQuery = allowShortQuery;
        this.sectionFilter = sectionFilter;
        this.handler = handler;
    }


    @Override
    public void run() {
        List<Faq> faqs;
        // Queries shorter than 3 characters fall back to every FAQ under the tag filter unless
        // allowShortQuery is set. For example, "ab" lists all, "abc" runs a full search, and an
        // empty query always lists all.
        if (!TextUtils.isEmpty(query) && (query.length() >= 3 || allowShortQuery)) {
            faqs = fragment.getFaqStore().search(query, HSSearch.HS_SEARCH_OPTIONS.FULL_SEARCH, fragment.getTagFilter());
        } else {
            faqs = fragment.getFaqStore().getAll(fragment.getTagFilter());
        }

        // Keeps only FAQs whose sectionPublishId equals the filter exactly; an empty filter skips
        // this step.
        if (!TextUtils.isEmpty(sectionFilter)) {
            List<Faq> sectionFiltedResult = new ArrayList<Faq>();
            for (Faq faq : faqs) {
                if (faq.sectionPublishId.equals(sectionFilter)) {
                    sectionFiltedResult.add(faq);
                }
            }
            faqs = sectionFiltedResult;
        }

        Message msg = new Message();
        msg.obj = faqs;
        Bundle data = new Bundle();
        data.putString("key_search_query", query);
        msg.setData(data);
        handler.sendMessage(msg);
    }


}
