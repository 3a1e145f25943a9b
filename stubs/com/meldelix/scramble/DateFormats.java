// Stand-in for a piece of the support SDK (outside code), written from its callers in the root package.
package com.meldelix.scramble;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of the support SDK's payloads.
 */
public final class DateFormats {
    /** UTC time with milliseconds, e.g. 2017-05-01T10:20:30.456Z. */
    public static final SimpleDateFormat TIMESTAMP = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    static {
        TIMESTAMP.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private DateFormats() {
    }
}
