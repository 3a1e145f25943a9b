package com.meldelix.scramble;

import java.util.Map;

/**
 * What a GWFWebView loads: the page URL and the extra request headers (null for none).
 */
public interface WebViewDataSource {
    String getUrl();

    Map<String, String> getHeaders();
}
