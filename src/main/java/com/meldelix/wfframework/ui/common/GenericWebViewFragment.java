package com.meldelix.wfframework.ui.common;

import android.os.Bundle;

import com.meldelix.scramble.BaseWebViewFragment;
import com.meldelix.scramble.WebViewExtra;

import java.util.Map;

/**
 * Web view fragment whose page URL is held in a field and restored from saved instance state.
 */
public class GenericWebViewFragment extends BaseWebViewFragment {
    private String url;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The URL is read from the saved state, or on a fresh instance from the arguments (the
        // launching intent's extras), under the WebViewExtra.URL key.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            if (state.containsKey(WebViewExtra.URL.name())) {
                this.url = state.getString(WebViewExtra.URL.name());
            }
        }
    }
    
    @Override
    public final String getPageUrl() {
        return this.url;
    }

    @Override
    public final Map<String, String> getHeaders() {
        // Uses the base class default headers without change.
        return getDefaultHeaders();
    }

    @Override
    public final void onLoadTimeMeasured(long loadTimeMillis) {
        // Do nothing
    }

}
