/*
 * Shows the product catalog's dump in a WebView when clicked: if the dump text is non-empty, the
 * clicked view is hidden, the WebView is shown and the HTML is loaded with a wide viewport and
 * overview mode so the page is zoomed out to fit.
 */
package com.meldelix.scramble;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.meldelix.scramble.test.TaxonomyManagerFragment;

public class TaxonomyPreviewClickListener implements View.OnClickListener
{
    final TaxonomyManagerFragment fragment;
    final WebView webView;

    public TaxonomyPreviewClickListener(TaxonomyManagerFragment fragment, WebView webView)
    {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public void onClick(View view)
    {
        String html = ManagerRegistry.getProductCatalog().readDump();
        // A null or empty dump leaves both views as they are.
        if (!TextUtils.isEmpty(html)) {
            view.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.loadData(html, "text/html", "UTF-8");
        }
    }
}
