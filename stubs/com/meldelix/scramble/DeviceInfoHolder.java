// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * Holds the DeviceIdentity that support log payloads read; null until one is set.
 */
public final class DeviceInfoHolder {
    private static DeviceIdentity identity;

    private DeviceInfoHolder() {
    }

    public static synchronized DeviceIdentity get() {
        return identity;
    }

    public static synchronized void set(DeviceIdentity deviceIdentity) {
        identity = deviceIdentity;
    }
}
