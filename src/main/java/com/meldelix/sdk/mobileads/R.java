package com.meldelix.sdk.mobileads;

public final class R
{
    /**
     * Animation resource ids. The values are assigned by the Android resource build and must match the
     * packaged resources.
     */
    public static final class anim
    {
        public static final int fade_in = 0x7f050012;
        public static final int fade_out = 0x7f050013;
        public static final int timer_rotate = 0x7f05001d;
    }

    /**
     * Drawable resource ids. The values are assigned by the resource build, so editing them by hand
     * breaks lookups.
     */
    public static final class drawable
    {
        public static final int btn_close_off = 0x7f02008c;
        public static final int btn_close_on = 0x7f02008d;
        public static final int progress_color = 0x7f020273;
        public static final int round_shape_button = 0x7f020286;
        public static final int timer_circle = 0x7f0202b3;
    }

    /**
     * View ids used to find views in the inflated layouts. The values must match the compiled
     * resources.
     */
    public static final class id
    {
        public static final int powerBar = 0x7f1102e8;
        public static final int redirectButton = 0x7f11031b;
        public static final int timerAnimationLayout = 0x7f1103b1;
        public static final int timerAnimationView = 0x7f1103b2;
        public static final int timerLabel = 0x7f1103b3;
    }

    /**
     * Layout resource ids. The values come from the resource build and must match the packaged
     * layouts.
     */
    public static final class layout
    {
        public static final int power_bar = 0x7f0400da;
        public static final int redirect = 0x7f0400e3;
        public static final int timer = 0x7f040103;
    }

    /**
     * Raw resource ids. The numbers are assigned by the resource build, not chosen in code.
     */
    public static final class raw
    {
        public static final int default_settings = 0x7f080005;
        public static final int format = 0x7f080006;
        public static final int w2e_congrats = 0x7f08005f;
        public static final int w2e_congrats_default = 0x7f080060;
    }

    /**
     * String resource id. The value must match the compiled resource table, so it cannot be changed
     * freely.
     */
    public static final class string
    {
        public static final int app_name = 0x7f0900db;
    }
}
