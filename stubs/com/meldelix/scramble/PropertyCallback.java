// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * Told by DeviceProperties' owner about device property changes; DeviceProperties only keeps it.
 */
public interface PropertyCallback {
}
