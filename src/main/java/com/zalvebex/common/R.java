package com.zalvebex.common;

public final class R
{
    /**
     * Resource identifier of the app name string; refer to the constant, never the number.
     */
    public static final class string
    {
        public static final int app_name = 2131296475;
    }
}
