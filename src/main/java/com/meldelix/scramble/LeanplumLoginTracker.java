/*
 * Runnable that reports a login for the given user id to the Leanplum manager when run.
 */
package com.meldelix.scramble;

import com.meldelix.scramble.analytics.ScrambleInstallTracker;
import com.meldelix.scramble.appmodel.leanplum.LeanplumManager;

/*
 * Reports a login to Leanplum.
 */
public class LeanplumLoginTracker implements Runnable {

  final ScrambleInstallTracker tracker;
  final String userId;

  public LeanplumLoginTracker(ScrambleInstallTracker tracker, String userId) {
    this.tracker = tracker;
    // The id is captured here, so the report uses the value given at construction rather than one
    // read at run time.
    this.userId = userId;
  }

  @Override
  public void run() {
    LeanplumManager.getInstance().trackLogin(userId);
  }
}
