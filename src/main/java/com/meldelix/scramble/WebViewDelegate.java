package com.meldelix.scramble;

import com.meldelix.wfframework.ui.general.GWFWebView;

/**
 * Told by a GWFWebView when a page has loaded and how long the load took.
 */
public interface WebViewDelegate {
    /** loadTimeMillis is the clock time at which the page finished loading. */
    void onLoadComplete(long loadTimeMillis);

    void onCloseClick(GWFWebView view);

    void onPageLoaded(GWFWebView view);
}
