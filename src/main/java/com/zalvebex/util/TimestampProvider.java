package com.zalvebex.util;

/**
 * Current time, replaceable in tests.
 */
public class TimestampProvider {

    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}
