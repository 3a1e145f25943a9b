package com.meldelix.scramble.datamodel;

/**
 * Package-private, so only classes in this package can name these keys. Changing a string orphans
 * values already stored under it.
 */
interface WFUserPreferences$NonConfigurablePreferenceKeys {

  /**
   * The current ADM registration id's app version.
   */
  String ADM_REGISTRATION_APPVERSION = "AdmRegistrationIdAppVer";

  /**
   * The current number of ADM registration attempts that have failed
   */
  String ADM_REGISTRATION_FAILED_ATTEMPTS = "AdmRegistrationFailedAttempts";

  /**
   * The current ADM registration id
   */
  String ADM_REGISTRATION_ID = "AdmRegistrationId";

  /**
   * The next time to attempt the ADM registration
   */
  String ADM_REGISTRATION_NEXT_ATTEMPT_TIME = "AdmRegistrationNextAttemptTime";

  /**
   * Deprecated; superseded by BackgroundNotificationInterval.
   */
  @Deprecated
  String BACKGROUND_NOTIFICATION_INTERVAL_INDEX = "BackgroundNotificationIntervalIndex";

  /**
   * The current C2DM registration id's app version.
   */
  String C2DM_REGISTRATION_APPVERSION = "C2dmRegistrationIdAppVer";

  /**
   * The current number of C2DM registration attempts that have failed
   */
  String C2DM_REGISTRATION_FAILED_ATTEMPTS = "C2dmRegistrationFailedAttempts";

  /**
   * The current C2DM registration id
   */
  String C2DM_REGISTRATION_ID = "C2dmRegistrationId2";

  /**
   * The next time to attempt the C2DM registration
   */
  String C2DM_REGISTRATION_NEXT_ATTEMPT_TIME = "C2dmRegistrationNextAttemptTime";

  /**
   * First-time sync completed
   */
  String FIRST_TIME_SYNC_COMPLETED = "FirstTimeSyncCompleted";

  /**
   * First-time user experience completed
   */
  String FIRST_TIME_USER_EXPERIENCE_COMPLETED = "FirstTimeUserExperienceCompleted";

  /**
   * Fresh install completed
   */
  String FRESH_INSTALL_COMPLETED = "FreshInstallCompleted";

  /**
   * Time first installed as measured on this android-device. This will be reset if the app is
   * uninstalled and then re-installed.
   */
  String INSTALL_TIME = "InstallTime";

  /**
   * The time the login completed, in milliseconds
   */
  String LOGIN_TIME_COMPLETED_MILLIS = "LoginTimeCompletedMillis";

  /**
   * Written with commit() by setUserSessionCookie, and removed when that method is given null.
   */
  String SESSION_COOKIE = "UserSessionCookie";

  /**
   * If reported as a pirate
   */
  String USER_REPORTED_AS_PIRATE = "URAP";
}
