/*
 * Shows the server's tweeter page for the configured game type and sets the activity result from
 * the URL of each page that loads.
 */
package com.meldelix.wfframework.ui.common;

import android.support.v4.app.FragmentActivity;

import com.meldelix.scramble.ConfigManager;
import com.meldelix.scramble.BaseWebViewFragment;
import com.meldelix.wfframework.ui.general.GWFWebView;

import java.net.URI;
import java.util.Map;

public class TwitterFragment extends BaseWebViewFragment {

    @Override
    public final String getPageUrl() {
        return ConfigManager.getInstance().getString(
                "ServerUrl", "http://localhost") + "/tweeter?game_type=" + ConfigManager.getInstance().getString("GameType", null);
    }

    @Override
    public final Map<String, String> getHeaders() {
        return this.getDefaultHeaders();
    }

    @Override
    public final void onPageLoaded(GWFWebView view) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The result is reset to canceled on every load, so it reflects only the latest page.
            activity.setResult(FragmentActivity.RESULT_CANCELED);
            URI uri = URI.create(view.getUrl());
            if (uri != null && uri.getQuery() != null) {
                for (String param : uri.getQuery().split("&")) {
                    // Example: the query a=1&authenticated=true splits into a=1 and
                    // authenticated=true, and the second pair sets RESULT_OK. A bare
                    // "authenticated" with no value splits into one part and is skipped.
                    String[] pair = param.split("=");
                    if (pair.length > 1 && "authenticated".equals(pair[0])
                            && "true".equals(pair[1])) {
                        activity.setResult(FragmentActivity.RESULT_OK);
                    }
                }
            }
        }
        super.onPageLoaded(view);
    }
    @Override
    public final void onLoadTimeMeasured(long loadTimeMillis) {
        // Do nothing
    }
}
