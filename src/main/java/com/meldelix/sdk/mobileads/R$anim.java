package com.meldelix.sdk.mobileads;

/**
 * Animation resource ids. The values are assigned by the Android resource build and must match the
 * packaged resources.
 */
public final class R$anim
{
    public static final int fade_in = 0x7f050012;
    public static final int fade_out = 0x7f050013;
    public static final int timer_rotate = 0x7f05001d;
}
