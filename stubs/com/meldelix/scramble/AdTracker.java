// Stand-in for the Moat analytics SDK's tracker of one ad view (measurement not rebuilt): starting it measures nothing.
package com.meldelix.scramble;

import android.view.View;

import com.moat.analytics.mobile.OnOffSwitch;

class AdTracker {
    AdTracker(View view, ActivityHolder host, boolean isWebView, OnOffSwitch config, ListenerRegistry dispatcher) {
    }

    void start() {
    }
}
