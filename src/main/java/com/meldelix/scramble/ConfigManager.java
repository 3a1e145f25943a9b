/*
 * A singleton over one private SharedPreferences file. Typed getters and setters read and write
 * it, and most other accessors are aliases of these; each write uses apply. Each construction
 * counts a session by incrementing a stored counter and draws a fresh random session id, so
 * getInstance and reload start a session only when they build a new object. The current user id
 * comes from preferences, and the app's name and version come from the package manager.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.UUID;

/**
 * The app's session settings (Services.getSessionManager()): server addresses, the current user,
 * poll timers, reset flags and saved config values, kept in shared preferences; plus the app's
 * name and version.
 */
public class ConfigManager {
    private static final String PREFS_NAME = "ConfigManager";
    private static final String SESSION_COUNT = "SessionCount";

    private static ConfigManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    /**
     * Random for each instance, so it changes on every reload and every new process, and it is
     * never stored.
     */
    private final String mSessionId = UUID.randomUUID().toString();

    private ConfigManager(Context context) {
        mContext = context.getApplicationContext();
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Read-then-increment of the counter: the first construction ever stores 1, the next 2,
        // and so on. apply writes asynchronously, but later reads in this process already see the
        // new value.
        putInt(SESSION_COUNT, getInt(SESSION_COUNT, 0) + 1);
    }

    /**
     * Builds the instance from the application object on the first call; synchronized, so
     * concurrent first calls build only one.
     */
    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager(ScrambleApplication.getInstance());
        }
        return sInstance;
    }

    /** Starts a new session over the stored settings. */
    public static synchronized void reload(Context context) {
        // Replaces the shared instance, which raises the session count by one and gives a new
        // session id. Callers still holding the old instance read the same preferences file but
        // keep the old id.
        sInstance = new ConfigManager(context);
    }

    public String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public String getSetting(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String getConfigValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public boolean getFlag(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setFlag(String key, boolean value) {
        putBoolean(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return mPrefs.getLong(key, defaultValue);
    }

    public long getLongOr(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void setLong(String key, long value) {
        putLong(key, value);
    }

    /** A value the server sent with the user (poll timers and the like). */
    public void putServerProperty(String key, Long value) {
        // Stored as a plain long under the key and readable again with getLong.
        putLong(key, value);
    }

    public float getFloat(String key, float defaultValue) {
        return mPrefs.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        mPrefs.edit().putFloat(key, value).apply();
    }

    public String getCurrentUserId() {
        // The id is kept as a long under CurrentUserId; when none is stored, the answer is the
        // string "-1".
        return String.valueOf(getLong("CurrentUserId", -1L));
    }

    public String getUserId() {
        return getCurrentUserId();
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * The count includes the session this instance started.
     */
    public int getSessionCount() {
        return getInt(SESSION_COUNT, 0);
    }

    public String getAppName() {
        // The app's label, read from its application info.
        return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
    }

    public String getClientName() {
        return getAppName();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return (info != null) ? info.versionName : null;
    }

    public int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return (info != null) ? info.versionCode : 0;
    }

    public int getAppVersion() {
        return getAppVersionCode();
    }

    public int getClientVersion() {
        return getAppVersionCode();
    }

    /**
     * Looks up this app's own package; any failure gives null, which the version getters turn into
     * a null name or a code of 0.
     */
    private PackageInfo getPackageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
