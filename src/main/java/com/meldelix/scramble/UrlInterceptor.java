package com.meldelix.scramble;

import android.webkit.WebView;

/**
 * Handed to DelegatingWebViewClient: asked first about each URL load, and told when a page has
 * finished loading.
 */
interface UrlInterceptor {
    /**
     * Returns true when the load was handled here, so the wrapped client is not asked.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageLoaded(WebView view);
}
