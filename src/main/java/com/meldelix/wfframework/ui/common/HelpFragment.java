/*
 * Shows the localized help page in a web view and sends two analytics events: a help-flow event
 * when the fragment starts, and the page's response time once it is measured.
 */
package com.meldelix.wfframework.ui.common;

import com.meldelix.scramble.Analytics;
import com.meldelix.scramble.BaseWebViewFragment;
import com.meldelix.scramble.UrlHelper;

import java.util.Map;

public class HelpFragment extends BaseWebViewFragment {

    private long startTimeMillis = 0;

    private static final String GAMES_CATEGORY_STRING = "flows";


    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance().trackEvent(GAMES_CATEGORY_STRING,
                "help", null, null, null, "1");
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public final String getPageUrl() {
        // The page URL is the base URL built for the context's language, followed by the context's
        // query parameters.
        final StringBuilder urlBuilder = new StringBuilder(UrlHelper.buildUrl(
                getContext(), UrlHelper.getLanguage(getContext())));
        urlBuilder.append(UrlHelper.getQueryParams(getContext()));
        return urlBuilder.toString();
    }

    @Override
    public final Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public final void onLoadTimeMeasured(long loadTimeMillis) {
        // Reports (loadTimeMillis - startTimeMillis) in whole seconds, truncated by integer
        // division, so a difference of 3,700 ms is sent as "3".
        Analytics.getInstance().trackEvent("server_performance_tracking", "load_help_page", "time_to_respond", null, null,
                Long.toString((loadTimeMillis - startTimeMillis) / 1000));
    }

}
