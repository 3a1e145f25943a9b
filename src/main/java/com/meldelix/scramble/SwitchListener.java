/*
 * Callbacks for switch changes, plus the expiry flag and creation time that pruning uses.
 */
package com.meldelix.scramble;

public interface SwitchListener{
    void onSwitchOn();
    void onSwitchOff();
    boolean isExpired();
    long getTimestamp();
}
