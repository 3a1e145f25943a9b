/*
 * Shows the page at the website address UrlHelper derives from the context. It returns null for
 * headers and ignores measured load times.
 */
package com.meldelix.wfframework.ui.common;

import com.meldelix.scramble.BaseWebViewFragment;
import com.meldelix.scramble.UrlHelper;

import java.util.Map;

public class WebsiteFragment extends BaseWebViewFragment {

    @Override
    public final String getPageUrl() {
        return UrlHelper.getWebsitePath(getContext());
    }

    @Override
    public final Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public final void onLoadTimeMeasured(long loadTimeMillis) {
        // Do nothing
    }

}
