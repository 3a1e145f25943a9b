/*
 * Logs a message, shuts down the host's tracker and then clears the host's reference to it.
 */
package com.meldelix.scramble;

class ShutdownTask implements Runnable {
  final AdTrackerHost host;

  ShutdownTask(final AdTrackerHost host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.log("Shutting down.");
    // host.tracker must be non-null. A second run finds it null and throws.
    host.tracker.shutdown();
    host.tracker = null;
  }
}
