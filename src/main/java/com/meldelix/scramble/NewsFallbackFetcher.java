package com.meldelix.scramble;

import com.meldelix.wfframework.ui.newsticker.NewsView;

import java.io.IOException;
import java.util.List;

/**
 * The news page gave too few headlines for the ticker: reads those of the default news page on a
 * background thread; its first link becomes the ticker's own link.
 */
public class NewsFallbackFetcher implements Runnable {
    private final NewsView mView;

    public NewsFallbackFetcher(NewsView view) {
        this.mView = view;
    }

    @Override
    public void run() {
        final List<NewsItem> items;
        try {
            items = NewsUrlFetcher.readItems(NewsView.getFallbackUrl(mView));
        } catch (IOException e) {
            Logger.warn(NewsFallbackFetcher.class.getName(), "Could not read the default news: " + e.getMessage());
            return;
        }
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (!items.isEmpty()) {
                    NewsView.setTickerLink(mView, items.get(0).url);
                    NewsView.setNewsItems(mView, items);
                }
                NewsView.setTickerLoaded(mView, true);
                NewsView.performRefreshTicker(mView);
            }
        });
    }
}
