package com.meldelix.scramble;

import com.meldelix.wfframework.ui.newsticker.NewsView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the headlines (the links) of the news page on a background thread and hands them to the
 * ticker on the view's thread. A failed read keeps the old headlines and is tried again on the
 * next refresh.
 */
public class NewsUrlFetcher implements Runnable {
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]+)\"[^>]*>(.*?)</a>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private final NewsView mView;

    public NewsUrlFetcher(NewsView view) {
        this.mView = view;
    }

    @Override
    public void run() {
        NewsView.setFetching(mView, true);
        final List<NewsItem> items;
        try {
            items = readItems(NewsView.getNewsUrl(mView));
        } catch (IOException e) {
            Logger.warn(NewsUrlFetcher.class.getName(), "Could not read the news: " + e.getMessage());
            NewsView.setFetching(mView, false);
            return;
        }
        mView.post(new Runnable() {
            @Override
            public void run() {
                NewsView.setNewsItems(mView, items);
                NewsView.setLastItemIndex(mView, items.size() - 1);
                NewsView.setLastRefreshTime(mView, System.currentTimeMillis());
                NewsView.setFetching(mView, false);
                NewsView.performRefreshTicker(mView);
            }
        });
    }

    /** The links of the page at url, each as a headline (its text) and the page it opens. */
    static List<NewsItem> readItems(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            List<NewsItem> items = new ArrayList<NewsItem>();
            Matcher m = LINK.matcher(out.toString("UTF-8"));
            while (m.find()) {
                String title = TAG.matcher(m.group(2)).replaceAll("").trim();
                if (title.length() > 0) {
                    items.add(new NewsItem(title, new URL(new URL(url), m.group(1)).toString()));
                }
            }
            return items;
        } finally {
            connection.disconnect();
        }
    }
}
