package com.meldelix.scramble;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldelix.wfframework.ui.newsticker.NewsView;

/**
 * Follows the news panel's page: once it has loaded, a panel the user asked for slides open; a
 * failed load is asked for again the next time.
 */
public class NewsWebViewClient extends WebViewClient {
    private final NewsView mView;

    public NewsWebViewClient(NewsView view) {
        this.mView = view;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        NewsView.setLoadState(mView, NewsLoadState.Loading);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (NewsView.getLoadState(mView) != NewsLoadState.Loading) {
            return;
        }
        NewsView.setLoadState(mView, NewsLoadState.Loaded);
        NewsView.setPendingUrl(mView, null);
        if (NewsView.getTabSelected(mView) && !NewsView.getExpanded(mView)) {
            NewsView.performAnimatePanel(mView, true);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        NewsView.setLoadState(mView, NewsLoadState.NotLoaded);
    }
}
