/*
 * Runnable that calls trackDeviceInfo on the given install tracker when run, so the call can be
 * scheduled like any other task.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.analytics.ScrambleInstallTracker;

/*
 * Runs the install tracker's device info update.
 */
public class InstallTrackerUpdater implements Runnable {

  final ScrambleInstallTracker tracker;

  public InstallTrackerUpdater(ScrambleInstallTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void run() {
    tracker.trackDeviceInfo();

  }

}
