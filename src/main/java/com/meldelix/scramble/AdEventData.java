/*
 * Holds one ad playback event (its type, playhead and volume) and stamps it with the time it was
 * built, so that toMap can turn it into a string-keyed map.
 */
package com.meldelix.scramble;

import com.moat.analytics.mobile.MoatAdEventType;

import java.util.HashMap;
import java.util.Map;

public class AdEventData {
  public static final Integer UNSET_INT = Integer.MIN_VALUE;
  public static final Double UNSET_DOUBLE = Double.NaN;

  public MoatAdEventType type;
  public Integer playhead;
  public Double volume;

  /**
   * Set once, in milliseconds since the epoch, when the object is built. The map therefore carries
   * the creation time, not the time toMap runs.
   */
  private Long timestamp = System.currentTimeMillis();

  public AdEventData(final MoatAdEventType type, final Integer playhead, final Double volume) {
    this.type = type;
    this.volume = volume;
    this.playhead = playhead;
  }

  public Map<String, Object> toMap() {
    final Map<String, Object> eventData = new HashMap<>();
    eventData.put("adVolume", volume);
    eventData.put("playhead", playhead);
    eventData.put("aTimeStamp", timestamp);
    // type must be non-null here, because toString is called on it directly.
    eventData.put("type", type.toString());
    return eventData;
  }
}
