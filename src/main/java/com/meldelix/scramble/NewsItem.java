package com.meldelix.scramble;

/** A headline of the news page, shown in the ticker, and the page it links to. */
public class NewsItem {
    public final String title;
    public final String url;

    public NewsItem(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
