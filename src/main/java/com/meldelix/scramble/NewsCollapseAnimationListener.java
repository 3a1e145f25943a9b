package com.meldelix.scramble;

import android.view.animation.Animation;
import android.webkit.WebView;

import com.meldelix.scramble.ui.AnimationUtils;
import com.meldelix.wfframework.ui.newsticker.NewsView;

/**
 * The news panel has slid shut: when it was showing another page than the news page (a
 * headline's), the news page is loaded again the next time the tab opens it.
 */
public class NewsCollapseAnimationListener extends AnimationUtils.SimpleAnimationListener {
    private final NewsView mView;

    public NewsCollapseAnimationListener(NewsView view) {
        this.mView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        WebView webView = NewsView.getWebView(mView);
        String newsUrl = NewsView.getNewsUrl(mView);
        if (newsUrl != null && !newsUrl.equals(webView.getUrl())) {
            NewsView.setLoadState(mView, NewsLoadState.NotLoaded);
        }
    }

}
