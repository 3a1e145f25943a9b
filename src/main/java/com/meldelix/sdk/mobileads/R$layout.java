package com.meldelix.sdk.mobileads;

/**
 * Layout resource ids. The values come from the resource build and must match the packaged
 * layouts.
 */
public final class R$layout
{
    public static final int power_bar = 0x7f0400da;
    public static final int redirect = 0x7f0400e3;
    public static final int timer = 0x7f040103;
}
