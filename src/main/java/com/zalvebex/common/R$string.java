package com.zalvebex.common;

/**
 * Resource identifier of the app name string; refer to the constant, never the number.
 */
public final class R$string
{
    public static final int app_name = 2131296475;
}
