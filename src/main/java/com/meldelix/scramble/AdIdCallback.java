/*
 * Callback that receives the advertising id and whether ad tracking is limited.
 */
package com.meldelix.scramble;

public interface AdIdCallback {
  public void onAdIdResult(String advertisingId, boolean limitAdTrackingEnabled);
}
