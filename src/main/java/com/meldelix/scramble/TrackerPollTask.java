/*
 * Polls an IntervalVideoTracker by reposting itself every 200 ms. It keeps going only while the
 * player from a_3.get() is non-null, a_6() is false and c() is true. When any of these fails, or
 * anything throws, it calls tracker.b() and posts nothing more, so the polling chain ends.
 */
package com.meldelix.scramble;

import com.moat.analytics.mobile.IntervalVideoTracker;

public class TrackerPollTask implements Runnable {
  final IntervalVideoTracker tracker;

  public TrackerPollTask(final IntervalVideoTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void run() {
    try {
      // Keep polling only while the player is still referenced
      if (tracker.a_3.get() != null && !tracker.a_6()) {
        if (Boolean.valueOf(tracker.c())) {
          // Reposts this same instance, so one task object serves the whole polling chain.
          tracker.a_8.postDelayed(this, 200L);
        } else {
          tracker.b();
        }
      } else {
        tracker.b();
      }
    } catch (final Exception e) {
      // b() is called before logging, so polling ends even if logging fails.
      tracker.b();
      ErrorLogger.log(e);
    }
  }
}
