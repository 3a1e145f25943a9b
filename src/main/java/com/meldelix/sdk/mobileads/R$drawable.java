package com.meldelix.sdk.mobileads;

/**
 * Drawable resource ids. The values are assigned by the resource build, so editing them by hand
 * breaks lookups.
 */
public final class R$drawable
{
    public static final int btn_close_off = 0x7f02008c;
    public static final int btn_close_on = 0x7f02008d;
    public static final int progress_color = 0x7f020273;
    public static final int round_shape_button = 0x7f020286;
    public static final int timer_circle = 0x7f0202b3;
}
