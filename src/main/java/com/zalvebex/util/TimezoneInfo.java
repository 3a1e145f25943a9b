package com.zalvebex.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * The device's time zone as sent to the SDK server.
 */
public class TimezoneInfo {

    public String getTimezoneAbbreviation() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
    }

    /**
     * @return offset from UTC in seconds, daylight saving included
     */
    public int getTimezoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }
}
