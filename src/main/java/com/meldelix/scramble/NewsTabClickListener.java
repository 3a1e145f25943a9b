package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.newsticker.NewsView;

/**
 * The news tab: closes an open panel, else opens it, with the badge when headlines came in since
 * it was last opened.
 */
public class NewsTabClickListener implements View.OnClickListener {
    private final NewsView mView;

    public NewsTabClickListener(NewsView view) {
        this.mView = view;
    }

    @Override
    public void onClick(View v) {
        if (NewsView.getExpanded(mView)) {
            mView.collapse();
            return;
        }
        int lastItemIndex = NewsView.getLastItemIndex(mView);
        boolean hasUnviewedNews = lastItemIndex > NewsView.getSelectedIndex(mView);
        NewsView.setSelectedIndex(mView, lastItemIndex);
        NewsView.applyTabState(mView, hasUnviewedNews);
    }
}
