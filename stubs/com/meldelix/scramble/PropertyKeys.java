// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * Slots of DeviceProperties.keys: {"os", "av", "dp", "np", "dm", "cc", "ln", "ip", "tz", "ll",
 * "ca", "pt", "sv"}.
 */
public final class PropertyKeys {
    public static final Integer OS_VERSION = 0;
    public static final Integer APP_VERSION = 1;
    public static final Integer DEVICE_MODEL = 4;
    public static final Integer COUNTRY_CODE = 5;
    public static final Integer LANGUAGE = 6;
    public static final Integer LOCALE = 9;
    public static final Integer PLATFORM = 11;
    public static final Integer PLATFORM_ID = PLATFORM;
    public static final Integer SDK_VERSION = 12;

    private PropertyKeys() {
    }
}
