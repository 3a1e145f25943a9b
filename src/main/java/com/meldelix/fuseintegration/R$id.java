package com.meldelix.fuseintegration;

/**
 * View resource ids. Layout lookups use these values, so they must stay equal to the ids in the
 * compiled resource table. Change them only by regenerating.
 */
public final class R$id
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
