package com.meldelix.sdk.mobileads;

/**
 * View ids used to find views in the inflated layouts. The values must match the compiled
 * resources.
 */
public final class R$id
{
    public static final int powerBar = 0x7f1102e8;
    public static final int redirectButton = 0x7f11031b;
    public static final int timerAnimationLayout = 0x7f1103b1;
    public static final int timerAnimationView = 0x7f1103b2;
    public static final int timerLabel = 0x7f1103b3;
}
