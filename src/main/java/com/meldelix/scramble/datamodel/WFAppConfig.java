/*
 * Keeps app configuration values and experiment variants in the session manager's store, each
 * under its field name prefixed with "config". Each ConfigValue pairs a field name with a typed
 * default, and the typed getters read the prefixed key with that default as the fallback. The
 * static block runs at class load and fills CONFIG_VALUES, which is the only set of keys
 * saveConfig takes from a server map. shouldFetchConfig compares the stored version and time
 * stamps with the running app and the clock, and saveConfig writes both stamps after storing the
 * accepted values. saveExperimentVariants stores variants for known experiments and registers
 * unknown ones.
 */
package com.meldelix.scramble.datamodel;

import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.Services;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * App config values and experiment variants, saved under a "config" key prefix.
 */
public class WFAppConfig {

    private static final String LOG_TAG = WFAppConfig.class.getSimpleName();

    /**
     * Pairs the name used both as the server key and as the stored key suffix with a typed
     * default. saveConfig and the Object-based saveValue use the default's runtime class to decide
     * how to convert and store a value, so any entry that goes through them needs a non-null
     * default.
     */
    public static class ConfigValue<T> {
        private final String mFieldName;
        private final T mDefaultValue;

        public ConfigValue(String fieldName, T defaultValue) {
            mFieldName = fieldName;
            mDefaultValue = defaultValue;
        }

        public String getFieldName() {
            return mFieldName;
        }

        public T getDefaultValue() {
            return mDefaultValue;
        }
    }

    /**
     * Holds an integer variant and is kept in EXPERIMENTS rather than CONFIG_VALUES, so saveConfig
     * never accepts it.
     */
    public static class Experiment extends ConfigValue<Integer> {
        public Experiment(String fieldName, Integer defaultValue) {
            super(fieldName, defaultValue);
        }
    }

    public static final String EXPERIMENT_BLOCK_SERVER_KEY = "experimentBlockServer";
    /**
     * Minimum gap in milliseconds that shouldFetchConfig needs between fetches; 3,600,000 fits in
     * an int before it widens to long.
     */
    public static final long MIN_TIME_BETWEEN_CHECKS = 60 * 60 * 1000; // 1 hour
    public static final String DEBUG_PREFS = "DEBUG";
    public static final long LAST_CHECKED_TIME_DEFAULT = 0;

    // Define config values and experiments below.
    public static final ConfigValue<Long> LAST_CHECKED_TIME =
            new ConfigValue<Long>("LastCheckedTime", LAST_CHECKED_TIME_DEFAULT);

    public static final ConfigValue<Integer> LAST_CHECKED_VERSION =
            new ConfigValue<Integer>("LastCheckedVersion", 0);

    public static final ConfigValue<Integer> MAX_RANDOM_GAMES =
            new ConfigValue<Integer>("MaxRandomGameSearches", 5);

    public static final ConfigValue<Boolean> FACEBOOK_FRIEND_IS_NEW_NO_GAME_PLAYED =
            new ConfigValue<Boolean>("FacebookFriendIsNewNoGamePlayed", true);

    public static final ConfigValue<Integer> FACEBOOK_FRIEND_IS_NEW_MAXIMUM_DISPLAY_COUNT =
            new ConfigValue<Integer>("FacebookFriendIsNewMaximumDisplayCount", 10);

    public static final ConfigValue<Boolean> ENABLE_PATCHER =
            new ConfigValue<Boolean>("PatchEnabled", false);

    public static final ConfigValue<String> PATCH_SERVER =
            new ConfigValue<String>("PatchUrl",
                    "http://patches.example/patcher/xwf/android/patchable_2012_11_16-14_17");

    public static final ConfigValue<Boolean> NUDGE_REMINDERS_ENABLED =
            new ConfigValue<Boolean>("NudgeEnableReminders", true);

    public static final ConfigValue<Integer> NUDGE_FIRST_TIME =
            new ConfigValue<Integer>("FirstNudgeTime", 24);

    /**
     * Lookup tables keyed by field name; a second registration under the same name replaces the
     * first.
     */
    public static final Map<String, ConfigValue<?>> CONFIG_VALUES = new HashMap<String, ConfigValue<?>>();
    public static final Map<String, Experiment> EXPERIMENTS = new HashMap<String, Experiment>();

    /**
     * Its -1 default is the fallback that getRateMePopupFrequencyMinutes passes when nothing is
     * saved.
     */
    private static final ConfigValue<Integer> RATE_ME_POPUP_MIN_INTERVAL_MINUTES =
            new ConfigValue<Integer>("rate_dialog_wait_time", -1);

    static {
        // Six entries are registered here, so saveConfig accepts only their keys;
        // LAST_CHECKED_TIME, LAST_CHECKED_VERSION and both Facebook values have getters but are
        // never written from a server map.
        putConfigValue(MAX_RANDOM_GAMES);
        putConfigValue(ENABLE_PATCHER);
        putConfigValue(PATCH_SERVER);
        putConfigValue(NUDGE_REMINDERS_ENABLED);
        putConfigValue(NUDGE_FIRST_TIME);
        putConfigValue(RATE_ME_POPUP_MIN_INTERVAL_MINUTES);
    }

    public static void putConfigValue(ConfigValue<?> configValue) {
        CONFIG_VALUES.put(configValue.getFieldName(), configValue);
    }

    public static void putExperiment(Experiment experiment) {
        EXPERIMENTS.put(experiment.getFieldName(), experiment);
    }

    //==============================================================================================
    // Config accessors
    // Add accessors for new config flags here.
    //==============================================================================================

    public static int getMaxRandomGames() {
        return getInt(MAX_RANDOM_GAMES);
    }

    public static boolean isFacebookFriendIsNewNoGamePlayed() {
        return getBoolean(FACEBOOK_FRIEND_IS_NEW_NO_GAME_PLAYED);
    }

    public static int getFacebookFriendIsNewMaximumDisplayCount() {
        return getInt(FACEBOOK_FRIEND_IS_NEW_MAXIMUM_DISPLAY_COUNT);
    }

    public static boolean isPatcherEnabled() {
        return getBoolean(ENABLE_PATCHER);
    }

    public static String getPatchServer() {
        return getString(PATCH_SERVER);
    }

    public static boolean getNudgeRemindersEnabled() {
        return getBoolean(NUDGE_REMINDERS_ENABLED);
    }

    public static int getNudgeFirstTime() {
        return getInt(NUDGE_FIRST_TIME);
    }

    public static int getRateMePopupFrequencyMinutes() {
        return getInt(RATE_ME_POPUP_MIN_INTERVAL_MINUTES);
    }

    //==============================================================================================
    // Getters
    //==============================================================================================

    public static int getInt(ConfigValue<Integer> config) {
        // Reads the prefixed key with the declared default as the fallback; for MAX_RANDOM_GAMES
        // that is "configMaxRandomGameSearches" with 5.
        return Services.getSessionManager().getInt(
                getSavedConfigFieldName(config),
                config.getDefaultValue());
    }

    public static int getInt(String configKey) {
        // Reads by raw key with 0 as the fallback, since no ConfigValue is there to supply a
        // default.
        return Services.getSessionManager().getInt(getSavedConfigFieldName(configKey), 0);
    }

    public static float getFloat(ConfigValue<Float> config) {
        return Services.getSessionManager().getFloat(
                getSavedConfigFieldName(config),
                config.getDefaultValue());
    }

    public static long getLong(ConfigValue<Long> config) {
        return Services.getSessionManager().getLong(
                getSavedConfigFieldName(config),
                config.getDefaultValue());
    }

    public static String getString(ConfigValue<String> config) {
        return Services.getSessionManager().getString(
                getSavedConfigFieldName(config),
                config.getDefaultValue());
    }

    public static boolean getBoolean(ConfigValue<Boolean> config) {
        return Services.getSessionManager().getBoolean(
                getSavedConfigFieldName(config),
                config.getDefaultValue());
    }

    //==============================================================================================
    // Setters
    //==============================================================================================

    public static void saveValue(String configKey, int value) {
        Services.getSessionManager().putInt(getSavedConfigFieldName(configKey), value);
    }

    public static void saveValue(ConfigValue<?> config, int value) {
        Services.getSessionManager().putInt(getSavedConfigFieldName(config), value);
    }

    private static void saveValue(ConfigValue<?> config, float value) {
        Services.getSessionManager().putFloat(getSavedConfigFieldName(config), value);
    }

    private static void saveValue(ConfigValue<?> config, long value) {
        Services.getSessionManager().putLong(getSavedConfigFieldName(config), value);
    }

    public static void saveValue(ConfigValue<?> config, String value) {
        Services.getSessionManager().putString(getSavedConfigFieldName(config), value);
    }

    public static void saveValue(ConfigValue<?> config, boolean value) {
        Services.getSessionManager().putBoolean(getSavedConfigFieldName(config), value);
    }

    private static void saveValue(String configFieldName, Object value) {
        // Called only from saveConfig after containsKey has confirmed the key, so the lookup finds
        // a registered entry.
        saveValue(CONFIG_VALUES.get(configFieldName), value);
    }

    //==============================================================================================
    // Helpers
    //==============================================================================================

    private static String getSavedConfigFieldName(ConfigValue<?> config) {
        return getSavedConfigFieldName(config.getFieldName());
    }

    private static String getSavedConfigFieldName(String configFieldName) {
        // Builds the stored key, for example "PatchEnabled" becomes "configPatchEnabled"; every
        // getter and setter goes through this, so values saved and read under one field name meet.
        return "config" + configFieldName;
    }

    private static void saveValue(ConfigValue<?> config, Object value) {
        // Chooses the typed overload from the default's runtime class and casts the value to
        // match, so an Integer default with value 7 goes to the int overload. Any other default
        // type throws IllegalArgumentException, and a value whose class differs from the default's
        // throws ClassCastException.
        Class<?> dataType = config.getDefaultValue().getClass();

        if (dataType.equals(Boolean.class)) {
            saveValue(config, ((Boolean) value).booleanValue());
        } else if (dataType.equals(Float.class)) {
            saveValue(config, ((Float) value).floatValue());
        } else if (dataType.equals(Integer.class)) {
            saveValue(config, ((Integer) value).intValue());
        } else if (dataType.equals(Long.class)) {
            saveValue(config, ((Long) value).longValue());
        } else if (dataType.equals(String.class)) {
            saveValue(config, (String) value);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Checks current date time to see if we should check for new values from server.
     *
     * @param forceFetch True will force a fetch config call even if it hasn't been MIN_TIME_BETWEEN_CHECKS.
     *                   False will only fetch config if MIN_TIME_BETWEEN_CHECKS has passed.
     * @return whether the config should be fetched.
     */
    public static boolean shouldFetchConfig(boolean forceFetch) {
        // Calculate if we should go through with the check
        boolean doCheck = true;

        String configServerUrl = ScrambleApplication.getInstance().getConfigUrl();

        // With no config URL nothing is fetched, even when forceFetch is true.
        if (configServerUrl == null) {
            doCheck = false;
        } else if (!forceFetch) {
            // A stored version that differs from the running app version forces a fetch whatever
            // the time; the stored default of 0 differs on a first run unless the version code is
            // 0.
            int lastVersionChecked = getInt(LAST_CHECKED_VERSION);
            int currentAppVersion = Services.getSessionManager().getAppVersionCode();

            // Check for upgrades
            if (lastVersionChecked != currentAppVersion) {
                // Force a check because the app version no longer matches what we last checked.
                doCheck = true;
            } else {
                final long CURRENT_MILLIS = Calendar.getInstance().getTimeInMillis();
                // The test is strictly greater: with the last check at time T, a call at T plus 30
                // minutes gives false, at exactly T plus 60 minutes false, and at T plus 61
                // minutes true. A last-checked time of 0 lets the first run through.
                doCheck = CURRENT_MILLIS - MIN_TIME_BETWEEN_CHECKS > getLong(LAST_CHECKED_TIME);
            }
        }
        return doCheck;
    }

    /**
     * Calls methods to save the config values from the parsed json.
     *
     * @param configMap Map of key->value for config values.
     */
    public static void saveConfig(Map<String, Object> configMap) {

        // Only keys registered in CONFIG_VALUES are stored; all other keys in the map are ignored.
        Iterator<Map.Entry<String, Object>> itr = configMap.entrySet().iterator();

        while (itr.hasNext()) {
            Map.Entry<String, Object> entry = itr.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            if (CONFIG_VALUES.containsKey(key)) {
                ConfigValue<?> configValue = CONFIG_VALUES.get(key);
                Class<?> dataType = configValue.getDefaultValue().getClass();
                // A value already of the default's class is stored as it is, such as a Boolean for
                // "PatchEnabled".
                if (dataType.isInstance(value)) {
                    saveValue(key, value);
                } else if (value instanceof String) {
                    // Try to convert the value to the right data type.
                    String stringValue = (String) value;
                    // String values are parsed into the default's type: "12" for an Integer entry
                    // stores 12, and "12.5" throws NumberFormatException and is skipped. For a
                    // Boolean entry any string other than "true", ignoring case, becomes false. A
                    // non-String of the wrong class, such as a Double for an Integer entry, is
                    // dropped.
                    try {
                        Object dataValue = null;
                        if (dataType.equals(Boolean.class)) {
                            dataValue = Boolean.parseBoolean(stringValue);
                        } else if (dataType.equals(Float.class)) {
                            dataValue = Float.parseFloat(stringValue);
                        } else if (dataType.equals(Integer.class)) {
                            dataValue = Integer.parseInt(stringValue);
                        } else if (dataType.equals(Long.class)) {
                            dataValue = Long.parseLong(stringValue);
                        }

                        // dataValue stays null only for a type the chain does not parse; String
                        // values for String entries never get here because they already passed the
                        // isInstance check.
                        if (dataValue != null) {
                            saveValue(key, dataValue);
                        }
                    } catch (NumberFormatException e) {
                        // Values that can't be parsed are skipped.
                    }
                }
            }
        }

        // remember when we successfully synced with the server.
        saveValue(LAST_CHECKED_TIME, Calendar.getInstance().getTimeInMillis());
        // The stamps are written after the loop even when no entry was accepted, so
        // shouldFetchConfig then returns false for the next hour unless the app version changes or
        // a fetch is forced.
        saveValue(LAST_CHECKED_VERSION, Services.getSessionManager().getAppVersionCode());
    }

    public static void saveExperimentVariants(Map<String, Integer> experiments) {
        // A null map is ignored.
        if (experiments != null) {
            for (Map.Entry<String, Integer> entry : experiments.entrySet()) {
                String id = entry.getKey();
                Integer variant = entry.getValue();
                if (EXPERIMENTS.containsKey(id)) {
                    // The Integer variant selects the private Object overload, which unboxes it to
                    // an int because the experiment's default is an Integer.
                    saveValue(EXPERIMENTS.get(id), variant);
                } else {
                    // An unknown id is only registered in memory with the received variant as its
                    // default; nothing is written to the session store for it.
                    putExperiment(new Experiment(id, variant));
                }
            }
        }
    }
}
