package com.meldelix.scramble;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldelix.wfframework.ui.common.TermsOfServiceView;

/**
 * The terms page in the terms of service view: once loaded, the page and the OK button show; a
 * failed load is handed to the delegate.
 */
public class TermsOfServiceWebViewClient extends WebViewClient {
    private final TermsOfServiceView mView;
    private boolean mFailed;

    public TermsOfServiceWebViewClient(TermsOfServiceView view) {
        this.mView = view;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (!mFailed) {
            TermsOfServiceView.showContent(mView);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        mFailed = true;
        if (TermsOfServiceView.getDelegate(mView) != null) {
            TermsOfServiceView.getDelegate(mView).onLoadError();
        }
    }
}
