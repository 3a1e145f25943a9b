package com.meldelix.scramble;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The counters the screens log by name, recorded through StatsEventManager. The fields after
 * the counter are, in order, kingdom, phylum, class, family, genus, value and milestone; missing
 * ones stay unset. A value is a number or its text (no value counts as 0). The trailing flag some
 * callers pass is not part of the event.
 */
public class Analytics {

    private static Analytics sInstance;

    public static synchronized Analytics getInstance() {
        if (sInstance == null) {
            sInstance = new Analytics();
        }
        return sInstance;
    }

    public void logEvent(String counter, Object... fields) {
        record(counter, fields);
    }

    /**
     * A counter with its values given by name.
     */
    public void logEvent(String counter, Map<String, String> params) {
        StatsEventManager.getInstance().recordEvent(ScrambleAnalytics.ZtType.COUNT, counter, null, null, null, null, null,
                0, null, new HashMap<String, String>(params));
    }

    public void trackEvent(String counter, Object... fields) {
        record(counter, fields);
    }

    public void track(String counter, Object... fields) {
        record(counter, fields);
    }

    public void log(String counter, Object... fields) {
        record(counter, fields);
    }

    public void logFlow(String counter, Object... fields) {
        record(counter, fields);
    }

    public void logAction(String counter, Object... fields) {
        record(counter, fields);
    }

    public void trackCount(String counter, Object... fields) {
        record(counter, fields);
    }

    public void trackCounter(String counter, Object... fields) {
        record(counter, fields);
    }

    /**
     * A device event (device_launch, device_session, device_start) for the user, with the device's
     * OS version, model and network type.
     */
    public void logDeviceEvent(String userId, String key, String deviceId, String osVersion, String deviceName,
            String networkType, boolean flag) {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("user_id", userId);
        extras.put("key", key);
        StatsEventManager.getInstance().recordEvent(ScrambleAnalytics.ZtType.ASSOCIATE, null, osVersion, deviceName,
                networkType, deviceId, null, 0, null, extras);
    }

    public void logDeviceLogin(String userId, String key, String deviceId, String osVersion, String deviceName,
            String networkType, boolean flag) {
        logDeviceEvent(userId, key, deviceId, osVersion, deviceName, networkType, flag);
    }

    public void startSession(Context context) {
        StatsEventManager.getInstance().startSession();
    }

    public void endSession(Context context) {
        StatsEventManager.getInstance().endSession();
    }

    /**
     * The signed-in user's id, else the fallback id.
     */
    public long getUserId() {
        long userId = ManagerRegistry.getUserCenter() != null ? ManagerRegistry.getUserCenter().getCurrentUserId() : 0;
        return userId > 0 ? userId : getFallbackUserId();
    }

    /**
     * The id of the auth session, used before anyone has signed in.
     */
    public long getFallbackUserId() {
        AuthSession session = ManagerRegistry.getAuthSession();
        return session != null ? session.getUserId() : 0;
    }

    private void record(String counter, Object[] fields) {
        Object[] slots = new Object[7];
        int slot = 0;
        if (fields.length == 1 && fields[0] instanceof Number) {
            // A lone number is the value (a duration or a count).
            slot = 5;
        }
        for (Object field : fields) {
            if (field instanceof Boolean || slot == slots.length) {
                continue;
            }
            slots[slot++] = field;
        }
        StatsEventManager.getInstance().recordEvent(ScrambleAnalytics.ZtType.COUNT, counter, slots[0], slots[1],
                slots[2], slots[3], slots[4], toValue(slots[5]), slots[6], null);
    }

    private static long toValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
