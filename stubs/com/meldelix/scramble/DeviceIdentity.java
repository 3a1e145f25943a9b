// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * The device id and user id that support logs and events are tagged with.
 */
public interface DeviceIdentity {
    String getUserId();

    String getDeviceId();
}
