/*
 * Drives the web view's loading indicator from WebView page events and reports each finished page
 * to the view's delegate.
 */
package com.meldelix.scramble;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.meldelix.wfframework.ui.general.GWFWebView;

/**
 * Shows the web view's progress bar while a page loads, hides it when the page is done and tells
 * the view's delegate.
 */
public class GWFWebViewClient extends WebViewClient {
    private final GWFWebView mView;

    public GWFWebViewClient(GWFWebView view) {
        mView = view;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ProgressBar progressBar = GWFWebView.getProgressBar(mView);
        // The view may have no progress bar, so both handlers check for null before they change
        // its visibility.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ProgressBar progressBar = GWFWebView.getProgressBar(mView);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // The delegate is told after the bar is hidden: first the page-loaded callback with the
        // view, then the load-complete time in wall-clock milliseconds.
        WebViewDelegate delegate = GWFWebView.getDelegate(mView);
        if (delegate != null) {
            delegate.onPageLoaded(mView);
            delegate.onLoadComplete(System.currentTimeMillis());
        }
    }
}
