package com.meldelix.fuseintegration;

public final class R
{
  /**
   * Animation resource ids. They must match the app's compiled resources.
   */
  public static final class anim
  {
    public static final int fade_in = 2131034130;
    public static final int fade_out = 2131034131;
    public static final int timer_rotate = 2131034141;
  }

  /**
   * Drawable resource ids. The values must match the compiled resource table. Change them only by
   * regenerating, not by hand.
   */
  public static final class drawable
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

  /**
   * View resource ids. Layout lookups use these values, so they must stay equal to the ids in the
   * compiled resource table. Change them only by regenerating.
   */
  public static final class id
  {
    public static final int powerBar = 2131821288;
    public static final int redirectButton = 2131821339;
    public static final int timerAnimationLayout = 2131821489;
    public static final int timerAnimationView = 2131821490;
    public static final int timerLabel = 2131821491;
    public static final int unityAdsAudioToggleView = 2131821706;
    public static final int unityAdsMuteButtonSpeakerWaves = 2131821696;
    public static final int unityAdsMuteButtonSpeakerX = 2131821697;
    public static final int unityAdsPauseButton = 2131821698;
    public static final int unityAdsVideoBufferingText = 2131821701;
    public static final int unityAdsVideoCountDown = 2131821702;
    public static final int unityAdsVideoSkipText = 2131821700;
    public static final int unityAdsVideoTimeLeftPrefix = 2131821703;
    public static final int unityAdsVideoTimeLeftSuffix = 2131821705;
    public static final int unityAdsVideoTimeLeftText = 2131821704;
    public static final int unityAdsVideoView = 2131821699;
  }

  /**
   * Layout resource ids. They must match the compiled resource table.
   */
  public static final class layout
  {
    public static final int power_bar = 2130968794;
    public static final int redirect = 2130968803;
    public static final int timer = 2130968835;
    public static final int unityads_button_audio_toggle = 2130968870;
    public static final int unityads_button_pause = 2130968871;
    public static final int unityads_view_video_paused = 2130968872;
    public static final int unityads_view_video_play = 2130968873;
  }

  /**
   * Raw resource ids. They must match the compiled resources.
   */
  public static final class raw
  {
    public static final int default_settings = 2131230725;
    public static final int format = 2131230726;
    public static final int w2e_congrats = 2131230815;
    public static final int w2e_congrats_default = 2131230816;
  }

  /**
   * String resource ids. The values must equal the compiled resource table, so regenerate them
   * rather than edit them.
   */
  public static final class string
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
}
