/*
 * Starts ad tracking the first time a page in the WebView finishes loading. It builds an AdTracker
 * from the session's fields, starts it, and then starts the session.
 */
package com.meldelix.scramble;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageFinishedClient extends WebViewClient {
  final AdSession adSession;

  PageFinishedClient(final AdSession adSession) {
    super();
    this.adSession = adSession;
  }

  @Override
  public void onPageFinished(final WebView view, final String url) {
    if (!adSession.sessionStarted) {
      try {
        // The flag is set before any step that can throw. If construction or start fails, the
        // exception is logged and later page finishes do not retry.
        adSession.sessionStarted = true;
        adSession.adTracker = new AdTracker((View) adSession.webViewRef.get(), adSession.host, true, adSession.config, adSession.dispatcher);
        adSession.adTracker.start();
        adSession.start();
      } catch (Exception e) {
        ErrorLogger.log(e);
      }
    }
  }
}
