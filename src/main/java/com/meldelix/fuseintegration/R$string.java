package com.meldelix.fuseintegration;

/**
 * String resource ids. The values must equal the compiled resource table, so regenerate them
 * rather than edit them.
 */
public final class R$string
{
  public static final int app_name = 2131296475;
  public static final int unityads_buffering_text = 2131297281;
  public static final int unityads_default_video_length_text = 2131297282;
  public static final int unityads_lib_name = 2131297283;
  public static final int unityads_mute_character = 2131297284;
  public static final int unityads_skip_video_prefix = 2131297285;
  public static final int unityads_skip_video_suffix = 2131297286;
  public static final int unityads_skip_video_text = 2131297287;
  public static final int unityads_tap_to_continue = 2131297288;
  public static final int unityads_video_end_prefix = 2131297289;
  public static final int unityads_video_end_suffix = 2131297290;
}
