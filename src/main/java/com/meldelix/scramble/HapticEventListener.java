package com.meldelix.scramble;

/**
 * Receives haptic events through onEvent.
 */
public abstract interface HapticEventListener
{
  public abstract void onEvent(HapticEvent paramHapticEvent);
}
