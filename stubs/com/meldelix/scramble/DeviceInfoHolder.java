// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * The DeviceIdentity that support log payloads read; nothing sets one, so it is null.
 */
public final class DeviceInfoHolder {
    private DeviceInfoHolder() {
    }

    public static DeviceIdentity get() {
        return null;
    }
}
