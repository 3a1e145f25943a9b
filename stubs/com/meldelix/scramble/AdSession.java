// Stand-in for the Moat analytics SDK's web ad session (web measurement not rebuilt): it holds what its web tracker is built from.
package com.meldelix.scramble;

import android.webkit.WebView;

import com.moat.analytics.mobile.OnOffSwitch;

import java.lang.ref.WeakReference;

class AdSession {
    boolean sessionStarted;
    AdTracker adTracker;
    final WeakReference<WebView> webViewRef;
    final ActivityHolder host;
    final OnOffSwitch config;
    final ListenerRegistry dispatcher;

    AdSession(WeakReference<WebView> webViewRef, ActivityHolder host, OnOffSwitch config, ListenerRegistry dispatcher) {
        this.webViewRef = webViewRef;
        this.host = host;
        this.config = config;
        this.dispatcher = dispatcher;
    }

    void start() {
    }
}
