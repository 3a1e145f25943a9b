/*
 * Creates web and video trackers that share one process-wide OnOffSwitch. The first constructor to
 * run builds that switch, falling back to a DisabledMoatSwitch if building it throws. Each
 * constructor also starts an ActivityStateTracker session. The public create methods never throw:
 * they call private builders and turn any exception into a fallback object. The builders return
 * LazyProxyHandler proxies made from the switch, a TargetProvider and a fallback target.
 */
package com.meldelix.scramble;

import android.app.Activity;
import android.webkit.WebView;

import com.moat.analytics.mobile.MoatNetImpl;
import com.moat.analytics.mobile.OnOffSwitch;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

class MoatTrackerFactory extends TrackerFactory {
  /**
   * Static, so every factory instance uses whichever switch was stored first.
   */
  private static final AtomicReference<OnOffSwitch> switchHolder = new AtomicReference<>();
  private final ListenerRegistry listenerRegistry = new ListenerRegistryImpl();
  final ActivityHolder session;

  MoatTrackerFactory(final Activity activity) {
    // Two threads can both pass this check and both build a switch. compareAndSet keeps only the
    // first, and the other switch is dropped.
    if (switchHolder.get() == null) {
      final OnOffSwitch disabledSwitch = new DisabledMoatSwitch();

      OnOffSwitch switchValue;

      try {
        switchValue = new AsyncOnOffSwitch(MoatNetImpl.instance);
      } catch (Exception e) {
        ErrorLogger.log(e);

        switchValue = disabledSwitch;
      }

      switchHolder.compareAndSet(null, switchValue);
    }

    // Reads the holder again rather than using switchValue, so the session gets the switch that
    // won the race.
    this.session = new ActivityStateTracker(activity, switchHolder.get());
    this.session.registerCallbacks();
  }

  /**
   * Never throws: any failure is logged and a NotReadyCheck is returned.
   */
  @Override
  public ReadinessCheck createWebTracker(final WebView webView) {
    try {
      return createWebTracker2(webView);
    } catch (Exception e) {
      ErrorLogger.log(e);
      return new NotReadyCheck();
    }
  }

  /**
   * Same pattern as createWebTracker: any exception is logged and a NoOpVideoTracker is returned.
   */
  @Override
  public VideoTracker createVideoTracker(final String adTitle) {
    try {
      return createVideoTracker2(adTitle);
    } catch (Exception e) {
      ErrorLogger.log(e);

      return new NoOpVideoTracker();
    }
  }

  private ReadinessCheck createWebTracker2(final WebView webView) {
    // A null view throws here, and createWebTracker turns that into a NotReadyCheck.
    Preconditions.checkNotNull(webView);

    // WebTrackerTask gets only a WeakReference, so the tracker does not keep the WebView alive
    // after its screen is gone.
    final WeakReference<WebView> viewRef = new WeakReference<>(webView);

    final OnOffSwitch onOffSwitch = switchHolder.get();

    final TargetProvider<ReadinessCheck> trackerProvider = new WebTrackerTask(this, viewRef, onOffSwitch);

    return LazyProxyHandler.create(onOffSwitch, trackerProvider, new NullWebTracker());
  }

  private VideoTracker createVideoTracker2(final String adKey) {
    final OnOffSwitch onOffSwitch = switchHolder.get();

    final TargetProvider<VideoTracker> trackerProvider = new NativeVideoTrackerProvider(this, onOffSwitch, adKey);

    return LazyProxyHandler.create(onOffSwitch, trackerProvider, new TrackerMethodCache());
  }
}
