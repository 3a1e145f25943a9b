/*
 * Declares a single callback that takes a URL, its WebView and a WebViewBridge and returns a
 * boolean.
 */
package com.meldelix.scramble;

import android.webkit.WebView;

interface UrlHandler {
  boolean handleUrl(String url, WebView webView, WebViewBridge bridge);
}
