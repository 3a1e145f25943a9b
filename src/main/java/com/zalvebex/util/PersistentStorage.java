/*
 * Wraps one private SharedPreferences file and stores every value as a string. The int, long and
 * boolean setters turn their value into text and hand it to setValue(String, String), and getInt
 * and getLong parse that text back, returning the caller's default when the key is missing or
 * cannot be parsed. The public constants are the key names, so writers and readers must use the
 * same one.
 */
package com.zalvebex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * An abstraction for storing persistent values.
 */
public class PersistentStorage {

    public static final String GCM_TOKEN = "GCM_Token";
    public static final String GCM_TOKEN_ON_SERVER = "GCM_Token_On_Server";
    public static final String GCM_TOKEN_ON_SERVER_EXPIRATION = "GCM_Token_On_Server_Expiration";
    public static final String GCM_TOKEN_ON_SERVER_LIFESPAN = "GCM_Token_On_Server_Lifespan";
    public static final String GCM_APP_VERSION = "GCM_App_Version";
    public static final String GCM_SENDER_ID = "GCM_Sender_Id";
    public static final String GCM_ICON_ID = "GCM_Icon_Id";
    public static final String GCM_DRAWER_ICON_ID = "GCM_Drawer_Icon_Id";
    public static final String GCM_OPEN_INTENT = "GCM_Open_Intent";
    public static final String GCM_BACKOFF_MS = "GCM_Backoff";
    public static final String GCM_RECORD_PENDING = "GCM_Record_Pending";

    public static final String DEVICE_IDENTIFIER = "deviceID";
    public static final String PLAY_NUMBER = "playNumber";
    public static final String OPT_OUT = "optInStatus";
    public static final String USER_TRACKING = "trackingEnabled";

    
    /**
     * Every instance opens this same file, so all of them share one set of keys.
     */
    private static String PREFS_FILE = "FuseSDK";

    private final SharedPreferences sharedPrefs;

    public PersistentStorage(Context context) {
        this.sharedPrefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        // Returns null when the key was never set.
        return sharedPrefs.getString(key, null);
    }
    
    public void setValue(String key, String value) {
        // apply() updates the in-memory copy at once, so getValue sees the new value right away,
        // and writes to disk later in the background.
        sharedPrefs.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        setValue(key, String.valueOf(value));
    }

    public void setValue(String key, long value) {
        setValue(key, String.valueOf(value));
    }

    public void setValue(String key, boolean value) {
        // Stored as the text "true" or "false"; read it back with getValue and compare the string.
        setValue(key, value ? "true" : "false");
    }

    /**
     * For example, "12" gives 12, but "12.5" or "3000000000", which is too big for an int, gives
     * defValue.
     */
    public int getInt(String key, int defValue) {
        String valueString = getValue(key);
        if (valueString != null) {
            try {
                return Integer.parseInt(valueString);
            } catch (NumberFormatException e) {}
        }
        return defValue;
    }

    /**
     * A value stored through setValue(key, int) also parses here, because its text is a valid
     * long.
     */
    public long getLong(String key, long defValue) {
        String valueString = getValue(key);
        if (valueString != null) {
            try {
                return Long.parseLong(valueString);
            } catch (NumberFormatException e) {}
        }
        return defValue;
    }
}
