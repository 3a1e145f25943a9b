// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

/**
 * Send states of stored sessions and device properties, and the type code of a list value.
 */
public final class PropertyType {
    public static final Integer UNSENT = 0;
    public static final Integer SENDING = 1;
    public static final Integer SENT = 2;
    public static final String LIST = "l";

    private PropertyType() {
    }
}
