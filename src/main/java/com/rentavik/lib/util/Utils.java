package com.rentavik.lib.util;

/**
 * Parameter checks of the Rentavik library.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * @throws IllegalArgumentException with the message when the value is null
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static Integer getIntValue(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
