package com.meldelix.scramble;

/**
 * The device id and user id that support logs and events are tagged with.
 */
public interface DeviceIdentity {
    String getUserId();

    String getDeviceId();
}
