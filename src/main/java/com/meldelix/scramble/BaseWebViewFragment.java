package com.meldelix.scramble;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.base.BaseFragment;
import com.meldelix.wfframework.ui.general.GWFWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * A fragment showing one web page in a GWFWebView. Subclasses give the page URL and headers, and
 * receive the time the page finished loading.
 */
public abstract class BaseWebViewFragment extends BaseFragment implements WebViewDataSource, WebViewDelegate {
    private GWFWebView mWebView;

    public abstract String getPageUrl();

    public abstract Map<String, String> getHeaders();

    public abstract void onLoadTimeMeasured(long loadTimeMillis);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_fragment, container, false);
        mWebView = (GWFWebView) view.findViewById(R.id.gwf_web_view);
        mWebView.setDataSource(this);
        mWebView.setDelegate(this);
        mWebView.loadPage();
        return view;
    }

    @Override
    public final String getUrl() {
        return getPageUrl();
    }

    /**
     * The signed-in user's session cookie, so the server's pages know the user.
     */
    protected Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = ManagerRegistry.getNotificationManager().getUserPreferences().getUserSessionCookie();
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    public void onPageLoaded(GWFWebView view) {
    }

    @Override
    public final void onLoadComplete(long loadTimeMillis) {
        onLoadTimeMeasured(loadTimeMillis);
    }

    @Override
    public void onCloseClick(GWFWebView view) {
        finishActivitySafe();
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the page history first.
        if (mWebView != null && mWebView.goBack()) {
            return true;
        }
        return super.onBackPressed();
    }
}
