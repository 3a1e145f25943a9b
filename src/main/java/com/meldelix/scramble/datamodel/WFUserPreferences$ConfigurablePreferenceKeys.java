package com.meldelix.scramble.datamodel;

/**
 * These strings are the key names written to the preferences file. Changing one leaves any value
 * already saved under the old name unread.
 */
public interface WFUserPreferences$ConfigurablePreferenceKeys {
  /**
   * Holds a decimal string, not a long; see setBackgroundNotificationInterval.
   */
  String BACKGROUND_NOTIFICATION_INTERVAL = "BackgroundNotificationInterval";

  String FB_COGS_POSTING = "FacebookCOGSPosting";

  String MUSIC_ENABLED = "MusicEnabled";

  String MUSIC_VOLUME = "MusicVolume";

  String NOTIFICATIONS_ENABLED = "NotificationsEnabled";

  String NOTIFICATION_RINGTONE_URI = "NotificationRingtoneUri";

  String NOTIFICATION_VIBRATION_ENABLED = "NotificationVibrationEnabled";

  String OPTIONS_CATEGORY = "OptionsCategory";

  String OPTIONS_PREFERENCE_SCREEN = "OptionsPreferenceScreen";

  String PERFORMANCE_OPTIMIZATION_ENABLED = "PerformanceOptimizationEnabled";

  String SOUND_EFFECTS_VOLUME = "SoundEffectsVolume";

  String TUTORIAL_ENABLED = "TutorialEnabled";

  String VIBRATION_ENABLED = "VibrationEnabled";
}
