package com.meldelix.sdk.mobileads;

/**
 * Raw resource ids. The numbers are assigned by the resource build, not chosen in code.
 */
public final class R$raw
{
    public static final int default_settings = 0x7f080005;
    public static final int format = 0x7f080006;
    public static final int w2e_congrats = 0x7f08005f;
    public static final int w2e_congrats_default = 0x7f080060;
}
