package com.meldelix.fuseintegration;

/**
 * Layout resource ids. They must match the compiled resource table.
 */
public final class R$layout
{
  public static final int power_bar = 2130968794;
  public static final int redirect = 2130968803;
  public static final int timer = 2130968835;
  public static final int unityads_button_audio_toggle = 2130968870;
  public static final int unityads_button_pause = 2130968871;
  public static final int unityads_view_video_paused = 2130968872;
  public static final int unityads_view_video_play = 2130968873;
}
