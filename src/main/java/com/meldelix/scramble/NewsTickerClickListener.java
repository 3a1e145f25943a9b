package com.meldelix.scramble;

import android.view.View;

import com.meldelix.wfframework.ui.newsticker.NewsView;

/**
 * The ticker line: opens the panel on the page of the headline shown (or the ticker's own link),
 * or on the news page when it has none.
 */
public class NewsTickerClickListener implements View.OnClickListener {
    private final NewsView mView;

    public NewsTickerClickListener(NewsView view) {
        this.mView = view;
    }

    @Override
    public void onClick(View v) {
        if (NewsView.getExpanded(mView)) {
            return;
        }
        String url = NewsView.getCurrentTickerUrl(mView);
        if (url == null) {
            url = NewsView.getTickerLink(mView);
        }
        if (url != null) {
            // The panel slides open once the page has loaded (NewsWebViewClient).
            NewsView.setPendingUrl(mView, url);
            NewsView.setLoadState(mView, NewsLoadState.Loading);
            NewsView.getWebView(mView).loadUrl(url);
        }
        NewsView.applyTabState(mView, false);
    }
}
