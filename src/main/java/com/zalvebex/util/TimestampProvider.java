package com.zalvebex.util;

/**
 * Current time, replaceable in tests.
 */
public class TimestampProvider {

    public long get() {
        return System.currentTimeMillis();
    }
}
