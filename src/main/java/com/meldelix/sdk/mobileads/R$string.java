package com.meldelix.sdk.mobileads;

/**
 * String resource id. The value must match the compiled resource table, so it cannot be changed
 * freely.
 */
public final class R$string
{
    public static final int app_name = 0x7f0900db;
}
