/*
 * A callback type that hands a HapticEvent to the implementer through onEvent.
 */
package com.meldelix.scramble;

import com.helpshift.widget.HapticEvent;

public abstract interface HapticEventListener
{
  public abstract void onEvent(HapticEvent event);
}
