/*
 * Makes IntervalVideoTracker work with a MediaPlayer. Its overrides read the current position,
 * playing state, duration and video size from the player returned by a_3.get(). Before handing
 * over to the superclass, the a override rejects a player that is missing or that can no longer be
 * queried. The other overrides assume a_3.get() is non-null; TrackerPollTask checks for this
 * before each poll.
 */
package com.meldelix.scramble;

import android.media.MediaPlayer;
import android.view.View;

import com.moat.analytics.mobile.IntervalVideoTracker;
import com.moat.analytics.mobile.OnOffSwitch;

import java.util.HashMap;
import java.util.Map;

class MediaPlayerVideoTracker extends IntervalVideoTracker<MediaPlayer> implements VideoTracker {
  public MediaPlayerVideoTracker(final String adKey, final ActivityHolder activityHolder, final OnOffSwitch onOff) {
    super(adKey, activityHolder, onOff);
  }

  @Override
  protected Integer a_8() {
    return a_3.get().getCurrentPosition();
  }

  @Override
  protected boolean b_4() {
    return a_3.get().isPlaying();
  }

  @Override
  protected Integer b_3() {
    return a_3.get().getDuration();
  }

  /**
   * Returns false without calling super in two cases. One is a null player. The other is a player
   * whose getCurrentPosition throws IllegalStateException, which MediaPlayer does when it is in a
   * state where the position can't be read.
   */
  @Override
  public boolean a(final Map<String, String> metadata, final MediaPlayer player, final View view) {
    if (player == null) {
      a("Null player instance. Not tracking.");
      return false;
    }

    try {
      //noinspection ResultOfMethodCallIgnored
      player.getCurrentPosition();
    } catch (final IllegalStateException e) {
      a("Playback has already completed. Not tracking.");
      return false;
    }

    return super.a(metadata, player, view);
  }

  /**
   * Builds a fresh map on each call from the live player. MediaPlayer reports duration in
   * milliseconds.
   */
  @Override
  protected Map<String, Object> a_7() {
    final MediaPlayer player = a_3.get();
    final Map<String, Object> data = new HashMap<>();
    data.put("width", player.getVideoWidth());
    data.put("height", player.getVideoHeight());
    data.put("duration", player.getDuration());
    return data;
  }
}
