/*
 * Persists per-user settings and app bookkeeping in one private SharedPreferences file, with one
 * typed getter and setter per key. Each getter reads with a fixed default, so a missing key
 * returns that default instead of failing, including after clear(). Setters open an editor, write
 * their key (the two registration-id setters write two keys) and finish through applyOrCommit. The
 * first-time-experience commit variant and setUserSessionCookie instead call commit() for a
 * synchronous write. Keys are split into two nested interfaces by whether they are
 * user-configurable, and the constructor migrates an old index-based notification interval into
 * the newer string value.
 */
package com.meldelix.scramble.datamodel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.paid.R;

/**
 * A generic abstraction around SharedPreferences
 */
public class WFUserPreferences {

    /**
     * The file name is the class's simple name, "WFUserPreferences", so renaming the class would
     * open a new, empty file and leave previously saved values unread.
     */
    public static final String USER_PREFERENCES_FILE = WFUserPreferences.class.getSimpleName();
    /**
     * Every accessor reads and writes through this one instance; it is protected so subclasses can
     * keep further keys in the same file.
     */
    protected final SharedPreferences mSharedPreferences;

    public WFUserPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
        // Must run after the field is assigned, since the migration reads and writes through it;
        // it runs on every construction but only changes anything while the old key exists and the
        // new one does not.
        upgradeNotificationInterval(context);
    }

    /**
     *  Wipe out the user's preferences.
     */
    public void clear() {
        SharedPreferences.Editor e = mSharedPreferences.edit();
        // Removes every key, including the session cookie, install time and registration ids, so
        // afterwards each getter returns its default and markInstallTimeAsNeeded will record a new
        // install time.
        e.clear();
        applyOrCommit(e);
    }

    protected static void applyOrCommit(SharedPreferences.Editor editor) {
        // apply() updates the in-memory map at once, so a read right after a setter sees the new
        // value, while the disk write happens in the background and reports no failure to the
        // caller.
        editor.apply();
    }

    public int getSoundEffectsVolume() {
        // Defaults to 100 when unset. Each key must be read with the same type it was written
        // with, because a typed getter throws ClassCastException on a value stored under another
        // type; this holds for every accessor here.
        return mSharedPreferences.getInt(ConfigurablePreferenceKeys.SOUND_EFFECTS_VOLUME, 100);
    }

    public void setSoundEffectsVolume(int val) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(ConfigurablePreferenceKeys.SOUND_EFFECTS_VOLUME, val);
        applyOrCommit(edit);
    }

    public int getMusicVolume() {
        return mSharedPreferences.getInt(ConfigurablePreferenceKeys.MUSIC_VOLUME, 100);
    }

    public void setMusicVolume(int val) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(ConfigurablePreferenceKeys.MUSIC_VOLUME, val);
        applyOrCommit(edit);
    }

    public boolean isVibrationEnabled() {
        return mSharedPreferences.getBoolean(ConfigurablePreferenceKeys.VIBRATION_ENABLED, true);
    }

    public void setVibrationEnabled(boolean enabled) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(ConfigurablePreferenceKeys.VIBRATION_ENABLED, enabled);
        applyOrCommit(edit);
    }

    public boolean isMusicEnabled() {
        return mSharedPreferences.getBoolean(ConfigurablePreferenceKeys.MUSIC_ENABLED, true);
    }

    public void setMusicEnabled(boolean enabled) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(ConfigurablePreferenceKeys.MUSIC_ENABLED, enabled);
        applyOrCommit(edit);
    }

    public boolean shouldFacebookCOGSPostingSurface() {
        // always false, never surfaced.
        return false;
    }

    public boolean isFacebookCOGSPostingEnabled() {
        // Reads the stored flag on its own; shouldFacebookCOGSPostingSurface does not consult this
        // value.
        return mSharedPreferences.getBoolean(ConfigurablePreferenceKeys.FB_COGS_POSTING, false);
    }

    public void setFacebookCOGSPostingEnable(boolean enabled) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(ConfigurablePreferenceKeys.FB_COGS_POSTING, enabled);
        applyOrCommit(edit);
    }

    public boolean isTutorialEnabled() {
        return mSharedPreferences.getBoolean(ConfigurablePreferenceKeys.TUTORIAL_ENABLED, true);
    }

    public void setTutorialEnabled(boolean enabled) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(ConfigurablePreferenceKeys.TUTORIAL_ENABLED, enabled);
        applyOrCommit(edit);
    }

    public boolean areNotificationsEnabled() {
        return mSharedPreferences.getBoolean(ConfigurablePreferenceKeys.NOTIFICATIONS_ENABLED, true);
    }

    public void setNotificationsEnabled(boolean enabled) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(ConfigurablePreferenceKeys.NOTIFICATIONS_ENABLED, enabled);
        applyOrCommit(edit);
    }

    public long getBackgroundNotificationInterval() {
        // Kept as a String, matching setBackgroundNotificationInterval; the default string is
        // parsed when the key is absent, and a stored value that is not a decimal integer makes
        // Long.parseLong throw NumberFormatException.
        String result = mSharedPreferences.getString(ConfigurablePreferenceKeys.BACKGROUND_NOTIFICATION_INTERVAL, "300000");
        return Long.parseLong(result);
    }

    /**
     * @param context
     * upgrade a notification interval from the old to new format.
     */
    private void upgradeNotificationInterval(Context context) {
        // The old format stored an int index into the notification_option_values resource array;
        // the new format stores the interval value itself as a string.
        String BNIIKey = NonConfigurablePreferenceKeys.BACKGROUND_NOTIFICATION_INTERVAL_INDEX;
        String BNIKey = ConfigurablePreferenceKeys.BACKGROUND_NOTIFICATION_INTERVAL;
        // Migrates only when the new key is absent and the old one present, so a value already in
        // the new format is never overwritten.
        if (!mSharedPreferences.contains(BNIKey) &&
                mSharedPreferences.contains(BNIIKey)) {
            int intervalIndex = mSharedPreferences.getInt(BNIIKey, 0);
            Resources resources = context.getResources();
            int[] notificationValues = resources.getIntArray(R.array.notification_option_values);
            // The index one past the last array entry is reserved to mean that notifications are
            // off.
            int noNotificationIndex = notificationValues.length;
            // Example: with a four-entry array, index 2 enables notifications and stores the
            // array's third value as the interval, index 4 turns notifications off, and index 7 or
            // -1 writes nothing.
            if (intervalIndex >= 0 && intervalIndex < noNotificationIndex) {
                // These two writes use separate editors; because apply() updates memory
                // immediately, the new key is visible to contains() on the next construction.
                setNotificationsEnabled(true);
                setBackgroundNotificationInterval(notificationValues[intervalIndex]);
            } else if (intervalIndex == noNotificationIndex) {
                // This branch writes only the enabled flag and not the new key, so the migration
                // check repeats on later constructions and stores the same false value again.
                setNotificationsEnabled(false);
            }
        }
    }

    public void setBackgroundNotificationInterval(long val) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // Written as the decimal string of the long, the form getBackgroundNotificationInterval
        // parses back; for example 60000 is stored as "60000".
        edit.putString(ConfigurablePreferenceKeys.BACKGROUND_NOTIFICATION_INTERVAL, String.valueOf(val));
        applyOrCommit(edit);
    }

    public String getNotificationRingetoneUri() {
        String uri = mSharedPreferences.getString(ConfigurablePreferenceKeys.NOTIFICATION_RINGTONE_URI, null);
        // An empty stored string is reported as null, so callers see a single "no ringtone" value;
        // passing "" to the setter therefore reads back as null.
        if ((uri == null) || (uri.length() <= 0)) {
            return null;
        }
        return uri;
    }

    public void setNotificationRingtoneUri(String val) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // Passing null to putString removes the key, which also makes the getter return null.
        edit.putString(ConfigurablePreferenceKeys.NOTIFICATION_RINGTONE_URI, val);
        applyOrCommit(edit);
    }

    public boolean isNotificationVibrationEnabled() {
        return mSharedPreferences.getBoolean(ConfigurablePreferenceKeys.NOTIFICATION_VIBRATION_ENABLED, true);
    }

    public void setNotificationVibrationEnabled(boolean enabled) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(ConfigurablePreferenceKeys.NOTIFICATION_VIBRATION_ENABLED, enabled);
        applyOrCommit(edit);
    }

    public void setFirstTimeUserExperienceCompleted(boolean completed) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(NonConfigurablePreferenceKeys.FIRST_TIME_USER_EXPERIENCE_COMPLETED, completed);
        applyOrCommit(edit);
    }

    public void setFirstTimeUserExperienceCompletedAndCommit(boolean completed) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(NonConfigurablePreferenceKeys.FIRST_TIME_USER_EXPERIENCE_COMPLETED, completed);
        // commit() writes to disk synchronously before returning, so the flag is persisted before
        // the caller continues; its boolean success result is discarded.
        edit.commit();
    }


    /**
     * The cookie is first committed synchronously, with the key removed when val is null, and then
     * pushed into the WebView CookieManager for the application's server address.
     */
    public void setUserSessionCookie(Context context, String val) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        if (val == null) {
            edit.remove(NonConfigurablePreferenceKeys.SESSION_COOKIE);
        } else {
            edit.putString(NonConfigurablePreferenceKeys.SESSION_COOKIE, val);
        }
        edit.commit();

        try {
            // createInstance must be called before sync() is used; any exception from the WebView
            // cookie layer is swallowed, so the committed preference stays in place even when this
            // step fails.
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String serverUrl = ScrambleApplication.getInstance().getServerAddress();
            cookieManager.setCookie(serverUrl, val);

            cookieSyncManager.sync();
        } catch (Exception ex) {
            // cookie sync failures are ignored
        }
    }

    public String getUserSessionCookie() {
        return mSharedPreferences.getString(NonConfigurablePreferenceKeys.SESSION_COOKIE, null);
    }


    public boolean isFirstTimeUserExperienceCompleted() {
        return mSharedPreferences.getBoolean(NonConfigurablePreferenceKeys.FIRST_TIME_USER_EXPERIENCE_COMPLETED, false);
    }

    /**
     * Set the fresh install completed flag
     * @param freshInstallCompleted value of flag
     */
    public void setFreshInstallCompleted(boolean freshInstallCompleted) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(NonConfigurablePreferenceKeys.FRESH_INSTALL_COMPLETED, freshInstallCompleted);
        applyOrCommit(edit);
    }

    /**
     * Check if fresh install completed
     * @return value of flag
     */
    public boolean isFreshInstallCompleted() {
        return mSharedPreferences.getBoolean(NonConfigurablePreferenceKeys.FRESH_INSTALL_COMPLETED, false);
    }

    /**
     * Set the first-time sync completed flag
     * @param firstTimeSyncCompleted value of flag
     */
    public void setFirstTimeSyncCompleted(boolean firstTimeSyncCompleted) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(NonConfigurablePreferenceKeys.FIRST_TIME_SYNC_COMPLETED, firstTimeSyncCompleted);
        applyOrCommit(edit);
    }

    /**
     * Check if first-time sync completed
     * @return value of flag
     */
    public boolean isFirstTimeSyncCompleted() {
        return mSharedPreferences.getBoolean(NonConfigurablePreferenceKeys.FIRST_TIME_SYNC_COMPLETED, false);
    }

    public void setLoginCompleteTimeMillis(long milliseconds) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong(NonConfigurablePreferenceKeys.LOGIN_TIME_COMPLETED_MILLIS, milliseconds);
        applyOrCommit(edit);
    }

    public long getLoginCompleteTimeMillis() {
        // Returns 0 when no login time has been stored.
        return mSharedPreferences.getLong(NonConfigurablePreferenceKeys.LOGIN_TIME_COMPLETED_MILLIS, 0);
    }

    public boolean isPerformanceOptimizationEnabled() {
        return mSharedPreferences.getBoolean(ConfigurablePreferenceKeys.PERFORMANCE_OPTIMIZATION_ENABLED, true);
    }

    public void setPerformanceOptimizationEnabled(boolean enabled) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(ConfigurablePreferenceKeys.PERFORMANCE_OPTIMIZATION_ENABLED, enabled);
        applyOrCommit(edit);
    }

    public boolean wasUserReportedAsPirate() {
        // Stored under the short key "URAP".
        return mSharedPreferences.getBoolean(NonConfigurablePreferenceKeys.USER_REPORTED_AS_PIRATE, false);
    }

    public void setUserReportedAsPirate(boolean enabled) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(NonConfigurablePreferenceKeys.USER_REPORTED_AS_PIRATE, enabled);
        applyOrCommit(edit);
    }

    // registration for c2dm

    /**
     * Get the registration id, which can be null.
     * @return the registration Id, which can be null
     */
    public String getC2dmRegistrationId() {
        return mSharedPreferences.getString(NonConfigurablePreferenceKeys.C2DM_REGISTRATION_ID, null);
    }

    /**
     * Get the app version that the latest registration was done for.
     * @return the app version, or -1 if none was stored.
     */
    public int getC2dmRegistrationAppVersion() {
        return mSharedPreferences.getInt(NonConfigurablePreferenceKeys.C2DM_REGISTRATION_APPVERSION, -1);
    }

    /**
     * Persists a newly C2dm obtained registration id
     * @param regId the new regId
     * @param appVersion the appVersion the regId is for
     */
    public void setC2dmRegistrationId(String regId, int appVersion) {
        // Both values go through one editor and one apply, so the id and the app version it
        // belongs to are written together.
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(NonConfigurablePreferenceKeys.C2DM_REGISTRATION_ID, regId);
        edit.putInt(NonConfigurablePreferenceKeys.C2DM_REGISTRATION_APPVERSION, appVersion);
        applyOrCommit(edit);
    }

    public long getC2dmRegistrationNextAttemptTime() {
        // Defaults to 0 when no attempt time has been stored.
        return mSharedPreferences.getLong(NonConfigurablePreferenceKeys.C2DM_REGISTRATION_NEXT_ATTEMPT_TIME, 0);
    }

    public void setC2dmRegistrationNextAttemptTime(long time) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong(NonConfigurablePreferenceKeys.C2DM_REGISTRATION_NEXT_ATTEMPT_TIME, time);
        applyOrCommit(edit);
    }

    public int getC2dmRegistrationFailedAttempts() {
        // Defaults to 0, so a fresh or cleared file counts no failures.
        return mSharedPreferences.getInt(NonConfigurablePreferenceKeys.C2DM_REGISTRATION_FAILED_ATTEMPTS, 0);
    }

    public void setC2dmRegistrationFailedAttempts(int attemps) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(NonConfigurablePreferenceKeys.C2DM_REGISTRATION_FAILED_ATTEMPTS, attemps);
        applyOrCommit(edit);
    }

    // registration for ADM

    /**
     * Get the ADM registration id
     * @return the registration Id
     */
    public String getADMRegistrationId() {
        return mSharedPreferences.getString(NonConfigurablePreferenceKeys.ADM_REGISTRATION_ID, null);
    }

    /**
     * Get the ADM registration id's app version.
     * @return the app version, or -1 if none was stored.
     */
    public int getADMRegistrationAppVersion() {
        return mSharedPreferences.getInt(NonConfigurablePreferenceKeys.ADM_REGISTRATION_APPVERSION, -1);
    }

    /**
     * Persists a new ADM registration id
     *
     * @param regId new ADM registration id
     * @param appVersion the appVersion the regId is for
     */
    public void setADMRegistrationId(String regId, int appVersion) {
        // As with the C2DM id, the id and its app version are written in a single apply.
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(NonConfigurablePreferenceKeys.ADM_REGISTRATION_ID, regId);
        edit.putInt(NonConfigurablePreferenceKeys.ADM_REGISTRATION_APPVERSION, appVersion);
        applyOrCommit(edit);
    }

    public long getADMRegistrationNextAttemptTime() {
        return mSharedPreferences.getLong(NonConfigurablePreferenceKeys.ADM_REGISTRATION_NEXT_ATTEMPT_TIME, 0);
    }

    public void setADMRegistrationNextAttemptTime(long time) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong(NonConfigurablePreferenceKeys.ADM_REGISTRATION_NEXT_ATTEMPT_TIME, time);
        applyOrCommit(edit);
    }

    public int getADMRegistrationFailedAttempts() {
        return mSharedPreferences.getInt(NonConfigurablePreferenceKeys.ADM_REGISTRATION_FAILED_ATTEMPTS, 0);
    }

    public void setADMRegistrationFailedAttempts(int attempts) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(NonConfigurablePreferenceKeys.ADM_REGISTRATION_FAILED_ATTEMPTS, attempts);
        applyOrCommit(edit);
    }

    /**
     * Set the install time, if one hasn't been set already.
     */
    public void markInstallTimeAsNeeded() {

        // Writes only when absent, so repeated calls keep the first timestamp; only clear() or an
        // emptied preference file lets a later call record a new one.
        if (!mSharedPreferences.contains(NonConfigurablePreferenceKeys.INSTALL_TIME)) {
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.putLong(NonConfigurablePreferenceKeys.INSTALL_TIME, System.currentTimeMillis());
            applyOrCommit(edit);
        }
    }
    /**
     * Get the time since install, as measured from the stored install time. Returns 0 if no
     * install time has been stored yet.
     * @return time since install in milliseconds
     */
    public long getTimeSinceInstall() {
        long now = System.currentTimeMillis();
        // Example: a stored install time of 1000 and a current time of 5000 give 4000; with
        // nothing stored the default is now itself, so the result is 0.
        return now - mSharedPreferences.getLong(NonConfigurablePreferenceKeys.INSTALL_TIME, now);
    }

    /**
     * The string values are the key names saved on the device, so changing one leaves values
     * stored under the old name unread; this interface is public so code outside the package can
     * use these names.
     */
    public interface ConfigurablePreferenceKeys {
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

    /**
     * Package-private, so only this package sees these keys; the same rule about not changing
     * persisted key names applies.
     */
    interface NonConfigurablePreferenceKeys {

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
         * Written by setUserSessionCookie with commit() rather than apply().
         */
        String SESSION_COOKIE = "UserSessionCookie";

        /**
         * If reported as a pirate
         */
        String USER_REPORTED_AS_PIRATE = "URAP";
    }
}
