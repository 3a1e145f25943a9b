/*
 * Builds a MediaPlayerVideoTracker on request for one ad key. It uses the factory's shared session
 * and the switch it was given.
 */
package com.meldelix.scramble;

import android.util.Log;

import com.moat.analytics.mobile.OnOffSwitch;

class NativeVideoTrackerProvider implements TargetProvider<VideoTracker> {
  final MoatTrackerFactory factory;
  final OnOffSwitch switchConfig;
  final String adKey;

  NativeVideoTrackerProvider(MoatTrackerFactory factory, final OnOffSwitch onOff, String adKey) {
    this.factory = factory;
    this.switchConfig = onOff;
    this.adKey = adKey;
  }

  @Override
  public Result<VideoTracker> provideTarget() {
    // The debug log is conditional, but the tracker is created whether the switch is on or off.
    if (switchConfig.isEnabled())
      Log.d("MoatFactory", "Creating NativeVideo tracker.");

    return Result.of(new MediaPlayerVideoTracker(adKey, factory.session, switchConfig));
  }
}
