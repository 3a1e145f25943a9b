/*
 * Declares a video tracker contract with two methods. One takes metadata, a MediaPlayer and its
 * View and returns a boolean. The other, deprecated, takes an event map.
 */
package com.meldelix.scramble;

import android.media.MediaPlayer;
import android.view.View;

import java.util.Map;

public interface VideoTracker {
  boolean a(Map<String, String> metadata, MediaPlayer mediaPlayer, View videoView);

  @Deprecated
  void a_5(Map<String, Object> eventData);
}
