/*
 * Entry point that picks a tracker factory for an Activity. It normally returns a
 * MoatTrackerFactory and falls back to a WebViewTrackerFactory when construction fails with a
 * MoatException.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.webkit.WebView;

import com.moat.analytics.mobile.base.exception.MoatException;

public abstract class TrackerFactory {

  public static TrackerFactory create(final Activity activity) {
    try {
      // This branch never runs. Only a MoatException reaches the catch below; other exceptions
      // from construction propagate to the caller.
      if (false) {
        throw (MoatException) null;
      }

      return new MoatTrackerFactory(activity);
    } catch (MoatException e) {
      ErrorLogger.log(e);

      return new WebViewTrackerFactory();
    }
  }

  public abstract ReadinessCheck createWebTracker(WebView webView);

  public abstract VideoTracker createVideoTracker(String adTitle);
}
