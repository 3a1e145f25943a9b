// Stand-in for the Helpshift support SDK search screen (query, FAQ store, tag filter and result list; a query runs the search off the UI thread).
package com.helpshift.support.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.helpshift.support.Faq;
import com.helpshift.support.FaqStore;
import com.helpshift.support.FaqTagFilter;
import com.helpshift.support.adapters.FaqAdapter;
import com.meldelix.scramble.SearchRunnable;

import java.util.List;

public class SearchFragment extends FaqFlowFragment {
    public String query;
    public ListView resultList;
    public FaqStore faqStore = new FaqStore();
    public FaqTagFilter tagFilter;

    private final Handler resultHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (resultList != null && msg.getData().getString("key_search_query", "").equals(query)) {
                resultList.setAdapter(new FaqAdapter((List<Faq>) msg.obj));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resultList = new ListView(inflater.getContext());
        return resultList;
    }

    public void updateResults(String query) {
        this.query = query;
        new Thread(new SearchRunnable(this, query, false, null, resultHandler)).start();
    }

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
