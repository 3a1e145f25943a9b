/*
 * Factory whose trackers do nothing: web checks never report ready and video trackers are no-ops.
 */
package com.meldelix.scramble;

import android.webkit.WebView;

public class WebViewTrackerFactory extends TrackerFactory {
    @Override
    public ReadinessCheck createWebTracker(WebView webView) {
        return new NotReadyCheck();
    }

    @Override
    public VideoTracker createVideoTracker(String videoId) {
        return new NoOpVideoTracker();
    }
}
