package com.meldelix.fuseintegration;

/**
 * Drawable resource ids. The values must match the compiled resource table. Change them only by
 * regenerating, not by hand.
 */
public final class R$drawable
{
  public static final int btn_close_off = 2130837644;
  public static final int btn_close_on = 2130837645;
  public static final int progress_color = 2130838131;
  public static final int round_shape_button = 2130838150;
  public static final int timer_circle = 2130838195;
  public static final int unityads_background_button_pause = 2130838250;
  public static final int unityads_icon_play = 2130838251;
  public static final int unityads_icon_speaker_base = 2130838252;
  public static final int unityads_icon_speaker_triangle = 2130838253;
  public static final int unityads_icon_speaker_waves = 2130838254;
}
