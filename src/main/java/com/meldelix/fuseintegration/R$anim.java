package com.meldelix.fuseintegration;

/**
 * Animation resource ids. They must match the app's compiled resources.
 */
public final class R$anim
{
  public static final int fade_in = 2131034130;
  public static final int fade_out = 2131034131;
  public static final int timer_rotate = 2131034141;
}
