package com.meldelix.scramble;

/**
 * Told by DeviceProperties' owner about device property changes; DeviceProperties only keeps it.
 */
public interface PropertyCallback {
}
